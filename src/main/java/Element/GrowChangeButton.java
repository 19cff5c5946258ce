/*
 * A labelled, tappable sprite that swells while pressed and calls the subclass's onClick only
 * after a press released inside it has shrunk back. onAreaTouched only records touch flags.
 * onManagedUpdate reads those flags each frame, registers 0.05-second grow or shrink
 * ScaleModifiers and sets the alpha. The shrink modifier's finish callback delivers the click, so
 * onClick runs on the update pass once the shrink completes, not at the moment of release.
 */
package Element;

import Manager.ResourceManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.view.MotionEvent;

public abstract class GrowChangeButton extends Sprite {
    private static final float mGROW_DURATION_SECONDS = 0.05f;
    private static final float mGROWN_SCALE_DEFAULT = 1.4f;
    private static final float mNORMAL_SCALE_DEFAULT = 1f;
    private static final float mENABLED_ALPHA = 1f;
    private static final float mDISABLED_ALPHA = 0.5f;

    /**
     * Public and read every frame for the alpha. It is checked only when a press starts or
     * re-enters the button, so turning it off mid-press does not cancel that press.
     */
    public boolean mIsEnabled = true;
    private float mNormalScale = mNORMAL_SCALE_DEFAULT;
    private float mGrownScale = mGROWN_SCALE_DEFAULT;
    private boolean mIsTouched = false;
    /**
     * Set when a grow has been registered, or by a release. It decides which modifier the next
     * frame registers.
     */
    private boolean mIsLarge = false;
    private boolean mIsClicked = false;
    /**
     * Set only by a down inside the bounds. Only such a press can re-arm when dragged back in, or
     * count as a click.
     */
    private boolean mTouchStartedOnThis = false;
    private String name;
    private Text contentText;

    public GrowChangeButton(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, String name, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        this.name = name;

        // The label is created with room for at most 100 characters, which also bounds what
        // updateText may set.
        contentText = new Text(0, 0, ResourceManager.font20White, name, 100, pVertexBufferObjectManager);
        // Centred on both axes, using the size of the text it is created with.
        contentText.setPosition((pWidth * 0.5f) - (contentText.getWidth() * 0.5f), (pHeight * 0.5f) - (contentText.getHeight() * 0.5f));
        attachChild(contentText);
    }

    /**
     * The normal scale is applied at once; the grown scale takes effect from the next press. For
     * example, setScales(1, 1.2) makes presses swell to 120%.
     */
    public void setScales(float pNormalScale, float pGrownScale) {
        mNormalScale = pNormalScale;
        mGrownScale = pGrownScale;
        setScale(mNormalScale);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Grow only when pressed and not yet large; mIsLarge is set right away so the grow is
        // registered only once.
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

        // Alpha is written only when it differs: 1 when enabled, 0.5 when disabled.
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
            // Dragging outside un-presses the button, so the next frame shrinks it with no click.
            // Dragging back in re-presses it only if the touch began here and the button is
            // enabled.
            if (pTouchAreaLocalX > getWidth() || pTouchAreaLocalX < 0 || pTouchAreaLocalY > getHeight() || pTouchAreaLocalY < 0) {
                if (mIsTouched)
                    mIsTouched = false;
            } else if (mTouchStartedOnThis && !mIsTouched && mIsEnabled)
                mIsTouched = true;
        } else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
            // A normal tap runs like this: DOWN sets touched, a frame grows the button, UP sets
            // clicked, the next frame shrinks it, and the end of the shrink calls onClick.
            if (mIsTouched && mTouchStartedOnThis) {
                mIsTouched = false;
                mIsClicked = true;
                mTouchStartedOnThis = false;
                // A tap too quick for any frame to grow the button still gets the shrink that
                // delivers its click.
                mIsLarge = true;
            }
        }

        // Every touch event is reported as handled, including ones outside the bounds.
        return true;
    }

    public abstract void onClick();

    public String getName() {
        // Whitespace is removed only from the returned value; the stored name and the label keep
        // it.
        return name.trim();
    }

    /**
     * The label is not re-centred, so new text keeps the left position computed for the original
     * text.
     */
    public void updateText(String value) {
        name = value;
        contentText.setText(value);
    }
}
