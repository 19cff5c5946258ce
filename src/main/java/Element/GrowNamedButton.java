/*
 * A tappable sprite with no label that swells while pressed and calls the subclass's onClick only
 * after a press released inside it has shrunk back. Touch events only set flags. Each frame,
 * onManagedUpdate turns those flags into 0.05-second ScaleModifiers between the normal and grown
 * scale, and sets the alpha to 1 or 0.5 from mIsEnabled. The name is used only by getName.
 */
package Element;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.view.MotionEvent;

public abstract class GrowNamedButton extends Sprite {
	private static final float mGROW_DURATION_SECONDS = 0.05f;
	private static final float mGROWN_SCALE_DEFAULT = 1.4f;
	private static final float mNORMAL_SCALE_DEFAULT = 1f;
	private static final float mENABLED_ALPHA = 1f;
	private static final float mDISABLED_ALPHA = 0.5f;

	/**
	 * Public. Disabling stops new presses and fades the button, but does not cancel a press
	 * already in progress.
	 */
	public boolean mIsEnabled = true;
	private float mNormalScale = mNORMAL_SCALE_DEFAULT;
	private float mGrownScale = mGROWN_SCALE_DEFAULT;
	private boolean mIsTouched = false;
	private boolean mIsLarge = false;
	private boolean mIsClicked = false;
	private boolean mTouchStartedOnThis = false;
	private String name;

	public GrowNamedButton(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, String name, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		this.name = name;
	}

	/**
	 * Applies the normal scale immediately; the grown scale is used from the next press.
	 */
	public void setScales(float pNormalScale, float pGrownScale) {
		mNormalScale = pNormalScale;
		mGrownScale = pGrownScale;
		setScale(mNormalScale);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// mIsLarge is set right away so the grow modifier is registered only once.
		if (!mIsLarge && mIsTouched) {
			registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mNormalScale, mGrownScale));
			mIsLarge = true;
		} else if (mIsLarge && !mIsTouched) {
			registerEntityModifier(new ScaleModifier(mGROW_DURATION_SECONDS, mGrownScale, mNormalScale) {
				@Override
				protected void onModifierFinished(final IEntity pItem) {
					super.onModifierFinished(pItem);
					mIsLarge = false;
					if (mIsClicked) {
						onClick();
						mIsClicked = false;
					}
				}
			});
			mIsLarge = false;
		}

		if (mIsEnabled) {
			if (getAlpha() != mENABLED_ALPHA) {
				setAlpha(mENABLED_ALPHA);
			}
		} else {
			if (getAlpha() != mDISABLED_ALPHA) {
				setAlpha(mDISABLED_ALPHA);
			}
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (pTouchAreaLocalX > getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > getHeight() || pTouchAreaLocalY < 0)
				mTouchStartedOnThis = false;
			else
				mTouchStartedOnThis = true;

			if (mIsEnabled)
				mIsTouched = true;
		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE) {
			// Leaving the bounds cancels the press, so the button shrinks without a click.
			// Re-entering re-presses it only when the touch began inside and the button is
			// enabled.
			if (pTouchAreaLocalX > getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > getHeight() || pTouchAreaLocalY < 0) {
				if (mIsTouched)
					mIsTouched = false;
			} else if (mTouchStartedOnThis && !mIsTouched && mIsEnabled)
				mIsTouched = true;
		} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
			if (mIsTouched && mTouchStartedOnThis) {
				mIsTouched = false;
				mIsClicked = true;
				mTouchStartedOnThis = false;
				// A tap too quick for any frame to grow the button still gets the shrink that
				// delivers its click.
				mIsLarge = true;
			}
		}

		// Always reports the event as handled, wherever it lands.
		return true;
	}

	public abstract void onClick();

	/**
	 * Trims only the returned copy; the stored name is unchanged.
	 */
	public String getName() {
		return name.trim();
	}

}
