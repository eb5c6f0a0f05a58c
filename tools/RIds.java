import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build helper that keeps the ids of the tracked R.java.
 *
 * Debian's aapt (aapt 1) always gives type 1 to attr, while R.java numbers drawable 0x7f01, id
 * 0x7f02 and so on with no attr type. So aapt is given every R.java id one type higher, and the
 * APK it writes is then moved down by one type, with attr put last:
 *   public R.java OUT_RES GEN_DIR       writes OUT_RES/values/public.xml and ids.xml, creates GEN_DIR;
 *   finish R.java AAPT_R.java APK      fails when aapt's ids, moved down, differ from R.java's, and
 *                                      otherwise renumbers the types in the APK's resources.arsc and
 *                                      the references in its binary XML files.
 */
public class RIds
{
	private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{([^{}]*)\\}");
	private static final Pattern FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*0x([0-9a-fA-F]+)\\s*;");

	/** Number of types in the APK, attr included; set by finish. */
	private static int sTypeCount;

	static Map<String, Integer> read(Path file) throws IOException
	{
		Map<String, Integer> ids = new TreeMap<>();
		Matcher c = CLASS.matcher(Files.readString(file));
		while (c.find())
		{
			Matcher f = FIELD.matcher(c.group(2));
			while (f.find())
			{
				ids.put(c.group(1) + "/" + f.group(1), Integer.parseUnsignedInt(f.group(2), 16));
			}
		}
		return ids;
	}

	/** Moves an id of aapt's numbering to the final one: attr (type 1) last, the others down one. */
	static int remap(int id)
	{
		if ((id >>> 24) != 0x7f)
		{
			return id;
		}
		int type = (id >> 16) & 0xff;
		int newType = type == 1 ? sTypeCount : type - 1;
		return (id & 0xff00ffff) | (newType << 16);
	}

	public static void main(String[] args) throws IOException
	{
		Map<String, Integer> tracked = read(Path.of(args[1]));
		if (args[0].equals("public"))
		{
			StringBuilder pub = new StringBuilder("<resources>\n");
			StringBuilder ids = new StringBuilder("<resources>\n");
			for (Map.Entry<String, Integer> e : tracked.entrySet())
			{
				String[] typeName = e.getKey().split("/");
				pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
						typeName[0], typeName[1], e.getValue() + 0x10000));
				if (typeName[0].equals("id"))
				{
					ids.append("  <item type=\"id\" name=\"").append(typeName[1]).append("\"/>\n");
				}
			}
			Path values = Path.of(args[2], "values");
			Files.createDirectories(values);
			Files.createDirectories(Path.of(args[3]));
			Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
			Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"));
			return;
		}
		Map<String, Integer> generated = read(Path.of(args[2]));
		sTypeCount = (int) tracked.values().stream().map(id -> (id >> 16) & 0xff).distinct().count() + 1;
		boolean same = true;
		TreeSet<String> keys = new TreeSet<>(tracked.keySet());
		keys.addAll(generated.keySet());
		for (String key : keys)
		{
			Integer aapt = generated.get(key) == null ? null : remap(generated.get(key));
			if (!String.valueOf(tracked.get(key)).equals(String.valueOf(aapt)))
			{
				System.err.printf("R mismatch %s: R.java=%s aapt=%s%n", key, hex(tracked.get(key)), hex(aapt));
				same = false;
			}
		}
		if (!same)
		{
			System.exit(1);
		}
		shiftApk(Path.of(args[3]));
	}

	static String hex(Integer id)
	{
		return id == null ? "none" : String.format("0x%08x", id);
	}

	static void shiftApk(Path apk) throws IOException
	{
		Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
		try (ZipFile in = new ZipFile(apk.toFile()); OutputStream os = Files.newOutputStream(tmp);
			 ZipOutputStream out = new ZipOutputStream(os))
		{
			for (ZipEntry e : Collections.list(in.entries()))
			{
				byte[] data = in.getInputStream(e).readAllBytes();
				ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
				if (e.getName().equals("resources.arsc"))
				{
					shiftTable(b);
				}
				else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003)
				{
					shiftXml(b);
				}
				ZipEntry o = new ZipEntry(e.getName());
				if (e.getMethod() == ZipEntry.STORED)
				{
					CRC32 crc = new CRC32();
					crc.update(data);
					o.setMethod(ZipEntry.STORED);
					o.setSize(data.length);
					o.setCrc(crc.getValue());
				}
				out.putNextEntry(o);
				out.write(data);
				out.closeEntry();
			}
		}
		Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
	}

	/** Renumbers the reference values of every attribute of a binary XML file. */
	static void shiftXml(ByteBuffer b)
	{
		for (int pos = b.getShort(2); pos < b.limit(); pos += b.getInt(pos + 4))
		{
			if (b.getShort(pos) != 0x0102)
			{
				continue;
			}
			int ext = pos + b.getShort(pos + 2);
			int attrStart = b.getShort(ext + 8), attrSize = b.getShort(ext + 10), count = b.getShort(ext + 12);
			for (int i = 0; i < count; i++)
			{
				int attr = ext + attrStart + i * attrSize;
				if (b.get(attr + 15) == 0x01)
				{
					b.putInt(attr + 16, remap(b.getInt(attr + 16)));
				}
			}
		}
	}

	/** Renumbers the type chunks of the package and rotates "attr" to the end of its type names. */
	static void shiftTable(ByteBuffer b)
	{
		for (int pos = b.getShort(2); pos < b.limit(); pos += b.getInt(pos + 4))
		{
			if (b.getShort(pos) != 0x0200)
			{
				continue;
			}
			rotateFirstString(b, pos + b.getInt(pos + 268));
			int end = pos + b.getInt(pos + 4);
			for (int chunk = pos + b.getShort(pos + 2); chunk < end; chunk += b.getInt(chunk + 4))
			{
				short type = b.getShort(chunk);
				if (type == 0x0201 || type == 0x0202)
				{
					int id = b.get(chunk + 8) & 0xff;
					b.put(chunk + 8, (byte) (id == 1 ? sTypeCount : id - 1));
				}
			}
		}
	}

	/** Moves the first string of a string pool behind the others; the pool keeps its size. */
	static void rotateFirstString(ByteBuffer b, int pool)
	{
		int count = b.getInt(pool + 8);
		int offsets = pool + b.getShort(pool + 2);
		int strings = pool + b.getInt(pool + 20);
		int dataEnd = pool + b.getInt(pool + 4);
		int first = b.getInt(offsets), firstLength = b.getInt(offsets + 4) - first;
		byte[] firstBytes = new byte[firstLength];
		b.get(strings + first, firstBytes);
		byte[] rest = new byte[dataEnd - (strings + first + firstLength)];
		b.get(strings + first + firstLength, rest);
		b.put(strings + first, rest);
		b.put(strings + first + rest.length, firstBytes);
		for (int i = 1; i < count; i++)
		{
			b.putInt(offsets + 4 * (i - 1), b.getInt(offsets + 4 * i) - firstLength);
		}
		b.putInt(offsets + 4 * (count - 1), first + rest.length);
	}
}
