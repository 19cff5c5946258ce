/*
 * Keeps the engine, activity, camera size and scale in one eagerly created instance, and loads
 * AndEngine textures and fonts into public static fields that other code reads directly. setup
 * must run first, because every loader reads the activity or engine it stores. loadMenuResource
 * creates the fonts and the images from gfx/Menu/, and loadGameResource creates the play images
 * from gfx/GamePlay/. Each field is loaded only while it is still null, so repeat calls reuse what
 * is already there. Each image gets its own atlas sized to the image, and that atlas is loaded
 * into the texture manager at once.
 */
package Manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import fensato.wmb.GameActivity;
import fensato.wmb.GameSmoothCamera;
import fensato.wmb.R;
import fensato.wmb.SwitchableEngine;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.color.Color;

public class ResourceManager {
	private static final ResourceManager INSTANCE = new ResourceManager();
	/**
	 * Bilinear filtering, used for every image these loaders create.
	 */
	public final static TextureOptions mNormalTextureOption = TextureOptions.BILINEAR;
	
	public Context context;
	public SwitchableEngine engine;
	public GameActivity activity;	
	/**
	 * Stored by setup and returned as given; no loader here applies them to textures.
	 */
	public float 	scaleX, scaleY; 
	public float 	cameraWidth;
	public float 	cameraHeight;

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	private ResourceManager() {

	}

	/**
	 * Must be called before any loader, getActivity or getCamera, because those read the fields
	 * set here and would otherwise see null.
	 */
	public static void setup(GameActivity activity, Context context, SwitchableEngine engine, float cameraWidth, float cameraHeight, float scaleW, float scaleH) {
		
		getInstance().activity = activity;
		getInstance().context = context;
		getInstance().engine = engine;   
		getInstance().cameraWidth = cameraWidth;
		getInstance().cameraHeight = cameraHeight;
		getInstance().scaleX = scaleW;
		getInstance().scaleY = scaleH;
	} 
	
	public static void loadGameResource() {
		getInstance().loadGameTexture();			
	}
	
	public static void loadMenuResource() {
		getInstance().loadMenuTexture();
	}
	
	public static Activity getActivity() {
		return INSTANCE.activity;
	}
	
	public static Context getContext() {
		return INSTANCE.context;
	}
	
	public static float getScaleX() {
		return getInstance().scaleX;
	}
	
	public static float getScaleY() {
		return getInstance().scaleY;
	}
	
	private void loadGameTexture() {
		// The base path is global to the factory, and getLimitableTR reads it at call time, so it
		// must be set before the loads below; loadMenuTexture also changes it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/GamePlay/");
		
		if (findButtonTR == null) {
			findButtonTR = getLimitableTR("FindButton.png", mNormalTextureOption);
		}	
		
		if (shuffleButtonTR == null) {
			shuffleButtonTR = getLimitableTR("ShuffleButton.png", mNormalTextureOption);
		}
		
		if (magicTTR == null) {
			// Three frames side by side in a single row.
			magicTTR = getLimitableTTR("Magic.png", 3, 1, mNormalTextureOption);
		}
		
		if (gameBGTR == null) {
			gameBGTR = getLimitableTR("GameBG.jpg", mNormalTextureOption);
		}
		
		if (nextButtonTR == null) {
			nextButtonTR = getLimitableTR("NextButton.png", mNormalTextureOption);
		}
		
		if (backMenuButtonTR == null) {
			backMenuButtonTR = getLimitableTR("BackMenuButton.png", mNormalTextureOption);
		}
	}
	
	private void loadMenuTexture() {
		 
		// Fonts are created first because they do not depend on the asset base path set after
		// them.
		loadFontTexture();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Menu/");

		if (timeAttackTR == null) {
			// These three file names come from string resources rather than literals, so resource
			// qualifiers can change which file is loaded.
			timeAttackTR = getLimitableTR(getActivity().getString(R.string.timeAttackLink), mNormalTextureOption);
		}
		if (classicTR == null) {
			classicTR = getLimitableTR(getActivity().getString(R.string.classicLink), mNormalTextureOption);
		}

		if (acogameButtonTR == null) {
			acogameButtonTR = getLimitableTR(getActivity().getString(R.string.AcogameLink), mNormalTextureOption);
		}

		if (menuBGTR == null) {
			menuBGTR = getLimitableTR("MenuBG.jpg", mNormalTextureOption);
		}

		if (messageBoxTR == null) {
			messageBoxTR = getLimitableTR("MessageBox.png", mNormalTextureOption);
		}
		
		if (soundButtonTTR == null) {
			// Two frames side by side in a single row.
			soundButtonTTR = getLimitableTTR("SoundButton.png", 2, 1, mNormalTextureOption);
		}
		
		if (rateButtonTR == null) {
			rateButtonTR = getLimitableTR("RateButton.png", mNormalTextureOption);
		}
	}
	
	/**
	 * Each font gets its own 256x256 atlas with antialiasing on, and only size, color and style
	 * differ between them; the null checks keep any font from being created twice.
	 */
	private void loadFontTexture() {
		if (font20White == null) {
			font20White = FontFactory.create(engine.getFontManager(), engine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 20, true, Color.WHITE_ABGR_PACKED_INT);
			font20White.load();
		}
		
		if (font30White == null) {
			font30White = FontFactory.create(engine.getFontManager(), engine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 30, true, Color.WHITE_ABGR_PACKED_INT);
			font30White.load();
		}
				
		if (font20Black == null) {
			font20Black = FontFactory.create(engine.getFontManager(), engine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 20, true, Color.BLACK_ABGR_PACKED_INT);
			font20Black.load();
		} 
		
		if (font28Yellow == null) {
			font28Yellow = FontFactory.create(engine.getFontManager(), engine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 28, true, Color.YELLOW_ARGB_PACKED_INT);
			font28Yellow.load();
		}
				
		if (font20Red == null) {
			// This font uses a bold typeface, unlike the others.
			font20Red = FontFactory.create(engine.getFontManager(), engine.getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 20, true, Color.RED_ARGB_PACKED_INT);
			font20Red.load();
		}
	}
	
	public static float getCameraH() {
		return getInstance().cameraHeight;
	}
	
	public static float getCameraW() {
		return getInstance().cameraWidth;
	}
	
	/**
	 * Reads the whole asset into a BitmapTextureAtlas of exactly its size and returns one region
	 * that covers it from (0,0). The region only records the atlas and its coordinates, so it can
	 * be built before the source is added; load then uploads the atlas through the activity's
	 * texture manager.
	 */
	public static TextureRegion getLimitableTR(final String pTextureRegionPath, final TextureOptions pTextureOptions) {
		final IBitmapTextureAtlasSource bitmapTextureAtlasSource = AssetBitmapTextureAtlasSource.create(INSTANCE.activity.getAssets(), BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + pTextureRegionPath);

		final BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(INSTANCE.activity.getTextureManager(), bitmapTextureAtlasSource.getTextureWidth(), bitmapTextureAtlasSource.getTextureHeight(), pTextureOptions);
		TextureRegion textureRegion = new TextureRegion(bitmapTextureAtlas, 0, 0, bitmapTextureAtlasSource.getTextureWidth(), bitmapTextureAtlasSource.getTextureHeight(), false) {
			// Calls only the parent, so the region behaves like a plain TextureRegion.
			@Override
			public void updateUV() {
				super.updateUV();
			}
		};

		bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
		bitmapTextureAtlas.load();

		return textureRegion;
	}

	/**
	 * Splits one image into pColumns by pRows equal tiles. E.g. a 300x100 image with 3 columns and
	 * 1 row gives tiles at x 0, 100 and 200, each 100 wide. Integer division drops any leftover
	 * pixels at the right or bottom edge.
	 */
	private TiledTextureRegion getLimitableTTR(final String pTiledTextureRegionPath, final int pColumns, final int pRows, final TextureOptions pTextureOptions) {
		final IBitmapTextureAtlasSource bitmapTextureAtlasSource = AssetBitmapTextureAtlasSource.create(activity.getAssets(), BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + pTiledTextureRegionPath);

		final BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), bitmapTextureAtlasSource.getTextureWidth(), bitmapTextureAtlasSource.getTextureHeight(), pTextureOptions);
		final ITextureRegion[] textureRegions = new ITextureRegion[pColumns * pRows];

		final int tileWidth = bitmapTextureAtlas.getWidth() / pColumns;
		final int tileHeight = bitmapTextureAtlas.getHeight() / pRows;

		for(int tileColumn = 0; tileColumn < pColumns; tileColumn++) {
			for(int tileRow = 0; tileRow < pRows; tileRow++) {
				// Row-major index: in a 3-column sheet, the tile at column 2, row 1 gets index
				// 1*3+2 = 5.
				int tileIndex = tileRow * pColumns + tileColumn;
				int x = tileColumn * tileWidth;
				int y = tileRow * tileHeight;

				textureRegions[tileIndex] = new TextureRegion(bitmapTextureAtlas, x, y, tileWidth, tileHeight, false) {
					@Override
					public void updateUV() {
						super.updateUV();
					}
				};
			}
		}

		final TiledTextureRegion tiledTextureRegion = new TiledTextureRegion(bitmapTextureAtlas, false, textureRegions);

		bitmapTextureAtlas.addTextureAtlasSource(bitmapTextureAtlasSource, 0, 0);
		bitmapTextureAtlas.load();

		return tiledTextureRegion;
	}

	/**
	 * Both helpers use whatever asset base path was set last, so the caller must set the right
	 * path before calling them.
	 */
	public TiledTextureRegion getTTR(String Str, int cols, int rows) {        
		return getLimitableTTR(Str, cols, rows, mNormalTextureOption);  
	}

	public TextureRegion getTR(String Str) {        
		return getLimitableTR(Str, mNormalTextureOption);   
	}

	public static SwitchableEngine getEngine() {
		return getInstance().engine;
	}
	
	public static GameSmoothCamera getCamera() {
		// Casts the engine's camera, so the engine must have been built with a GameSmoothCamera,
		// or this throws ClassCastException.
		return (GameSmoothCamera) getInstance().engine.getCamera();
	}
	/**
	 * Each stays null until its loader runs, and other code reads these fields directly.
	 */
	public static TextureRegion classicTR;
	public static TextureRegion timeAttackTR;

	public static TextureRegion findButtonTR;
	public static TextureRegion shuffleButtonTR;
	
	public static TiledTextureRegion magicTTR;
	
	public static TextureRegion gameBGTR;
	public static TextureRegion messageBoxTR;
	
	public static TextureRegion nextButtonTR;
	public static TextureRegion backMenuButtonTR;
	
	public static TextureRegion acogameButtonTR;
	public static TextureRegion facebookTR;
	public static TextureRegion menuButtonTR;
	public static TextureRegion menuBGTR;
	public static TextureRegion rateButtonTR;
	public static TiledTextureRegion soundButtonTTR;
	
	public static Font	font20White;
	public static Font	font30White;
	public static Font	font20Black;
	public static Font	font28Yellow;
	public static Font	font20Red;
	
	

}
