package com.norletra.floodextreme;

import com.norletra.core.Debug;

/**
 * Skin manager
 */
public class SkinManager
{
	protected static final int DEF_MAX_SKINS = 5;
	protected static final int DEF_MAX_SKINS_FIELDS = 7;

	/**
	 * The log tag is the simple name of Skin, not of SkinManager, so messages from this class
	 * carry the tag of Skin.
	 */
	private static final String TAG = Skin.class.getSimpleName();

	private static SkinManager mInstance= null;

	/**
	 * Fixed capacity of DEF_MAX_SKINS slots. addSkin fills them in order, and slots that were
	 * never filled stay null.
	 */
	protected Skin[]			mSkins = new Skin[DEF_MAX_SKINS];
	protected Skin				mCurrentSkin = null;
	protected int				mCurrentSkinId;
	protected String			mName;
	
	/**
	 * Return instance of SkinManager
	 * 
	 * @return Instance of Skinmanager
	 */
	public static synchronized SkinManager getInstance()
	{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (mInstance == null)
			mInstance = new SkinManager();

		return mInstance;
	}

	/**
	 * Constructor
	 * 
	 */
	private SkinManager()
	{
	}
		
	/**
	 * Add skin
	 * 
	 * @param newSkin		New skin
	 * 
	 * @return  Return status code. 0 if success, otherwise error numer
	 */
	public int addSkin(Skin newSkin)
	{
		if(newSkin == null)
		{
			Debug.err(TAG, "Wrong parameter!");
			// Status codes: 2 means a null skin, 1 means every slot is taken, 0 means success.
			return 2;
		}
		
		boolean res = false;
		
		// The skin goes into the first free slot. Skins are never replaced. The same object added
		// twice takes two slots.
		for(int i=0; i < DEF_MAX_SKINS; i++)
			if(mSkins[i] == null)
			{
				mSkins[i] = newSkin;
				res = true;
				Debug.inf(TAG, "Skin added at: " + i + " position");
				break;
			}
		
		if(!res)
		{
			Debug.err(TAG, "Too many skins, increase skin buffer size!");
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Returns a specific field color
	 * 
	 * @param fieldValue	A field phase
	 * 
	 * @return Field color
	 */
	public int getFieldColor(int fieldValue)
	{
		// mCurrentSkin starts as null. setCurrentSkin must first select a slot that addSkin has
		// filled.
		return mCurrentSkin.getFieldColor(fieldValue);
	}
	
	/**
	 * Returns a color of the board background
	 * 
	 * @return Board background color
	 */
	public int getBoardBackgroundColor()
	{
		return mCurrentSkin.getBoardBackgroundColor();
	}

	/**
	 * Returns board border color
	 * 
	 * @return Board border color
	 */
	public int getBoardBorderColor()
	{
		return mCurrentSkin.getBoardBorderColor();
	}

	/**
	 * Sets skin which will be used to draw a map
	 * 
	 * @param skinId		Skin id
	 */
	public void setCurrentSkin(int skinId)
	{
		// An out-of-range id leaves both the current skin and its id unchanged. A valid index may
		// still point to an empty slot.
		if (isSkinIndexValid(skinId))
		{
			mCurrentSkin = mSkins[skinId];
			mCurrentSkinId = skinId;
		}
	}
	
	/**
	 * Request Skin
	 * 
	 * @param skinId		Skin id
	 * 
	 * @return	Skin object or null
	 */
	public Skin getSkin(int skinId)
	{
		return isSkinIndexValid(skinId) ? mSkins[skinId] : null;
	}
	
	public Skin getCurrentSkin()
	{
		return mCurrentSkin;
	}
	
	public int getCurrentSkinId()
	{
		return mCurrentSkinId;
	}	
	
	public int getSkinCount()
	{
		// Returns the capacity (5), not the number of skins added.
		return mSkins.length;
	}
	
	public String getSkinName(int skinId)
	{
		if(!isSkinIndexValid(skinId))
		{
			Debug.err(TAG, "Wrong skin id!");
			return null;
		}			
		
		// A slot that no skin filled has no name.
		return mSkins[skinId] != null ? mSkins[skinId].getName() : null;
	}
	
	/**
	 * Validate a field index 
	 * 
	 * @param fieldId		Field id
	 * 
	 * @return true if a field index is valid, otherwise false
	 */
	protected boolean isIndexValid(int fieldId)
	{
		// Accepts field indexes 0 to 6.
		if((fieldId < DEF_MAX_SKINS_FIELDS) && (fieldId >= 0))
			return true;
		
		Debug.err(TAG, "Wrong index: " + fieldId);
		
		return false;
	}
	
	/**
	 * Validate a skin index 
	 * 
	 * @param skinId		Skin id
	 * 
	 * @return true if a skin index is valid, otherwise false
	 */
	protected boolean isSkinIndexValid(int skinId)
	{
		// Accepts skin indexes 0 to 4.
		if((skinId < mSkins.length) && (skinId >= 0))
			return true;
		
		Debug.err(TAG, "Wrong index: " + skinId);
		
		return false;
	}
}
