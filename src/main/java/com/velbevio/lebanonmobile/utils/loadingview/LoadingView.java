package com.velbevio.lebanonmobile.utils.loadingview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A view that can switch between the displaying a spinner or an idle icon. For
 * instance to be displayed while loading content. It can fill all of its parent
 * or be constraint to its children dimensions.
 * 
 */
public class LoadingView extends LinearLayout {
	/**
	 * Listeners to listen if the idle button is being clicked.
	 * 
	 */
	public static abstract class IdleStateListener {
		/**
		 * Called once the idle button is clicked. The default action if not
		 * overridden is to show the loading indicator again.
		 * 
		 * @param loadingView
		 *            The LoadingView that holds the idle button
		 */
		public void OnIdleButtonClick(LoadingView loadingView) {
			loadingView.setLoading(true);
		}
	}

	private static final float DEFAULT_TEXT_SIZE = 18f;
	private static final int DEFAULT_TEXT_COLOR = Color.GRAY;
	private static final String DEFAULT_LOADING_TEXT = "Loading...";
	private static final String DEFAULT_IDLE_TEXT = "No Connection";
	private static final String DEFAULT_IDLE_BUTTON_TEXT = "Retry";
	private static final int DEFAULT_IDLE_ICON = 0;
	public static class LoadingViewStyle {
		
		protected int mStyleId;
		protected int mBackgroundColor;
		protected int mBackgroundResId;
		protected int mButtonStyleResId;
		protected int mProgressStyleResId;
		protected int mLoadingTextAppearance;
		protected int mIdleTextAppearance;
		protected String mTextIdleButton;
		protected String mTextIdle;
		protected String mTextLoading;
		protected float mOverlayAlpha;
		protected float mIdleIconMarginBottom;
		protected boolean mLoading = true;
		protected boolean mShowLoadingtext = true;
		protected boolean mShowIdleText = false;
		protected boolean mShowIdleButton = true;
		protected boolean mShowIdleIcon = true;
		protected boolean mOverlayMode = false;


		protected float mLoadingTextSize = DEFAULT_TEXT_SIZE;
		protected float mIdleTextSize = DEFAULT_TEXT_SIZE;
		protected int mLoadingTextColor = DEFAULT_TEXT_COLOR;
		protected int mIdleTextColor = DEFAULT_TEXT_COLOR;
		protected int mIdleIconResId;
		
		public LoadingViewStyle() {
			super();
			this.mTextLoading = DEFAULT_LOADING_TEXT;
			this.mTextIdle = DEFAULT_IDLE_TEXT;
			this.mTextIdleButton = DEFAULT_IDLE_BUTTON_TEXT;
		}
		
		public LoadingViewStyle(final Context context, final int styleResId) {
			super();
			this.mStyleId = styleResId;
			final TypedArray array = context.obtainStyledAttributes(styleResId,
					R.styleable.LoadingView);
			try {
				this.mBackgroundResId = array.getResourceId(11, -1);
				try {
					this.mBackgroundColor = array.getColor(11, -1);
				} catch (Exception e) {
				}
				this.mLoading = array.getBoolean(12, true);
				this.mOverlayMode = array.getBoolean(17, false);
				this.mShowLoadingtext = array.getBoolean(20, true);
				this.mShowIdleText = array.getBoolean(19, false);
				this.mShowIdleButton = array.getBoolean(18, true);

				this.mTextLoading = array.getString(13) == null ? DEFAULT_LOADING_TEXT
						: array.getString(13);
				this.mTextIdle = array
						.getString(6) == null ? DEFAULT_IDLE_TEXT
						: array.getString(6);
				this.mTextIdleButton = array
						.getString(3) == null ? DEFAULT_IDLE_BUTTON_TEXT
						: array.getString(3);
				this.mLoadingTextSize = array
						.getDimension(15, -1f);
				this.mIdleTextSize = array
						.getDimension(9, -1f);
				this.mLoadingTextColor = array
						.getColor(14, DEFAULT_TEXT_COLOR);
				this.mIdleTextColor = array
						.getColor(8, this.mLoadingTextColor);
				this.mIdleIconMarginBottom = array.getDimension(5, 0);
				this.mIdleIconResId = array.getResourceId(4, DEFAULT_IDLE_ICON);
				this.mOverlayAlpha = array.getFloat(16, 0.8f);
				this.mLoadingTextAppearance = array.getResourceId(10, 0);
				this.mIdleTextAppearance = array.getResourceId(7, 0);
				this.mButtonStyleResId = array.getResourceId(0, 0);
				this.mProgressStyleResId = array.getResourceId(1, 0);
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				array.recycle();
			}
		}
	}

	/**
	 * The method {@link #onLoadingViewShow(LoadingView)} will fire after the
	 * view is displayed by {@link LoadingView#show()}.
	 * 
	 * The method {@link #onLoadingViewHide(LoadingView)} will fire after the
	 * view is hidden by {@link LoadingView#hide()}.
	 * 
	 * When in overlay mode and the back button is clicked the method
	 * {@link #onBackKeyPressed(LoadingView)} is being fired. If implemented
	 * returning false will also hide the overlay.
	 */
	public static interface LoadingViewListener {
		/**
		 * Fired after the view shows. Will fire when
		 * {@link LoadingView#show()} is being invoked.
		 * 
		 * @param loadingView
		 *            The LoadingView being displayed
		 */
		void onLoadingViewShow(LoadingView loadingView);

		/**
		 * Fired after the view hides. Will fire when
		 * {@link LoadingView#hide()} is being invoked.
		 * 
		 * @param loadingView
		 *            The LoadingView being hidden
		 */
		void onLoadingViewHide(LoadingView loadingView);
		
		/**
		 * If the overlay is showing and the user clicks the back button this
		 * will fire. This allows for overriding of the default behavior of the
		 * overlay, in order to prevent the overlay from hiding.
		 * 
		 * @param loadingView
		 *            The LoadingView being hidden
		 * @return true if overriding the default behavior, false for default
		 *         behavior.
		 */
		boolean onBackKeyPressed(LoadingView loadingView);

		
	}
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	/**
     * Generate a value suitable for use in {@link #setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
    
	/**
	 * Attaches a LoadingView to an Activity's content View. It will fill all of
	 * the parent's dimensions and will re-use the {@link LayoutParams} of the
	 * content {@link ViewGroup}.
	 * 
	 * @param activity
	 *            The activity to be attached to
	 * @param actionBarOverlay
	 *            True if activity has overlay action bar, false for normal
	 * @return A LoadingView attached to the activity, should be used for
	 *         controlling the loading view.
	 */
	public static LoadingView attachToActivity(Activity activity,
			boolean actionBarOverlay) {
		View content = null;
		if (actionBarOverlay) {
			/** Actionbar is overlay will use the decor view as content container **/
			content = activity.getWindow().getDecorView();
			if(content instanceof ViewGroup) {
				content = retreiveContent((ViewGroup) content);
			}
			/** If no content found opts back to the decor view **/
			if(content == null) {
				content = activity.getWindow().getDecorView()
						.findViewById(android.R.id.content);
			}
		} else {
			/** Normal Actionbar will need to identify the content view, will change if using ActionBarCompat library **/
			content = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			if(content instanceof ViewGroup) {
				content = retreiveActionBarCompatContent((ViewGroup) content);
			}
			/** If no content found opts back to the decor view **/
			if(content == null) {
				content = activity.getWindow().getDecorView()
						.findViewById(android.R.id.content);
			}
		}
		
		if(content == null) {
			throw new NullPointerException("Null Content found");
		}
		final ViewGroup.LayoutParams contentParams = content.getLayoutParams();
		Context context = content.getContext();
		ViewGroup parent = (ViewGroup) content.getParent();
		LoadingView loadingView = new LoadingView(context);
		if ((content instanceof RelativeLayout)
				|| (content instanceof FrameLayout)) {
			ViewGroup.LayoutParams lp;
			if (content instanceof RelativeLayout) {
				lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			} else {
				lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			}
			((ViewGroup) content).addView(loadingView, lp);
		} else {
			if ((parent instanceof RelativeLayout)
					|| (parent instanceof FrameLayout)) {
				parent.addView(loadingView, new LinearLayout.LayoutParams(
						contentParams));
			} else {
				parent.removeView(content);
				RelativeLayout parentLayout = new RelativeLayout(context);
				parentLayout.addView(content, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				parentLayout.addView(loadingView,
						new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				parent.addView(parentLayout, contentParams);
			}
		}
		return loadingView;
	}
	
	/**
	 * Attaches a LoadingView to an Activity's content View. It will fill all of
	 * the parent's dimensions and will re-use the {@link LayoutParams} of the
	 * content {@link ViewGroup}.
	 * 
	 * @param activity
	 *            The activity to be attached to
	 * @return A LoadingView attached to the activity, should be used for
	 *         controlling the loading view.
	 */
	public static LoadingView attachToActivity(Activity activity) {
		return attachToActivity(activity, false);
	}

	/**
	 * Attaches a LoadingView to a view. This view must be part of a parent.
	 * 
	 * @param view
	 *            The view to be attached to
	 * @return A LoadingView attached to the view, should be used for
	 *         controlling the loading view.
	 */
	public static LoadingView attachToView(View view) {
		View content = view;
		Context context = content.getContext();
		final ViewGroup.LayoutParams contentParams = content.getLayoutParams();
		ViewGroup parent = (ViewGroup) content.getParent();
		int index = parent.indexOfChild(content);
		int targetHeight = contentParams.height;
		
		if(((contentParams.height == LayoutParams.MATCH_PARENT || contentParams.height == LayoutParams.WRAP_CONTENT) && (contentParams.width == LayoutParams.MATCH_PARENT || contentParams.width == LayoutParams.WRAP_CONTENT))){
			content.measure(contentParams.width, contentParams.height);
			targetHeight = content.getMeasuredHeight();
			if (targetHeight == 0) {
				targetHeight = contentParams.height;
			}
		} else {
			if(contentParams instanceof android.widget.LinearLayout.LayoutParams){
				if(((android.widget.LinearLayout.LayoutParams) contentParams).weight > 0) {
					targetHeight = LayoutParams.MATCH_PARENT;
				}
			}
		}
		parent.removeView(content);
		RelativeLayout parentLayout = new RelativeLayout(context);
		LoadingView loadingView = new LoadingView(context);
		parentLayout.addView(content, new RelativeLayout.LayoutParams(
				contentParams.width, targetHeight));
		parentLayout.addView(loadingView,
				new RelativeLayout.LayoutParams(contentParams.width,
						targetHeight));
		parent.addView(parentLayout, index, contentParams);
		return loadingView;
	}

	/**
	 * Attaches a LoadingView to a RelativeLayout Containing a Single view.
	 * 
	 * @param view
	 *            The view to be attached to, doesn't have to have a parent view
	 * @return A RelativeLayout encapsulating the view and the
	 *         {@link LoadingView} within
	 */
	public static RelativeLayout attachToLoneView(View view) {
		View content = view;
		Context context = content.getContext();
		final ViewGroup.LayoutParams contentParams = content.getLayoutParams();
		ViewGroup parent = (ViewGroup) content.getParent();
		if(parent != null) {
			parent.removeView(content);
		}
		
		RelativeLayout parentLayout = new RelativeLayout(context);
		LoadingView loadingView = new LoadingView(context);
		parentLayout.addView(content, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if(parent != null) {
			parent.addView(parentLayout, contentParams);
		}
		return parentLayout;
	}
	
	private static View retreiveActionBarCompatContent(ViewGroup content) {
		/** Try and use ActionBarCompat library, by identifying the container**/
		View container = null;
		final View child = content.getChildAt(0);
		if (child != null && child instanceof LinearLayout &&
				((LinearLayout) child).getChildCount() == 3) {
			try {
				Class<?> clazz = Class.forName("android.support.v7.internal.widget.ActionBarContainer");
				LinearLayout layout = (LinearLayout) child;
				if(layout.getChildAt(0).getClass() == clazz && 
						layout.getChildAt(1) instanceof FrameLayout && 
						layout.getChildAt(2).getClass() == clazz) {
					container = layout.getChildAt(1);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return container;
	}
	
	private static View retreiveContent(ViewGroup content) {
		/** Used in overlay mode will just identify the first child**/
		View container = null;
		final View child = content.getChildAt(0);
		if(child != null && child instanceof ViewGroup) {
			container = child;
		}
		return container;
	}
	
	private RelativeLayout mLoadingWrapper;
	private LinearLayout mIdleWrapper;
	private TextView mLoadingText;
	private ProgressBar mProgressBar;
	private ImageView mIdleIcon;
	private Button mIdleButton;
	private TextView mIdleText;
	private ArrayList<LoadingViewStyle> mStyles;
	private int mStylesArrayResId;
	
	private LoadingViewStyle mStyleMain = new LoadingViewStyle();
	private LoadingViewListener mLoadingViewListener;

	/**
	 * 
	 * Constructor for creating a new LoadingView.
	 * 
	 * @param context
	 *            Activity.this
	 */
	public LoadingView(Context context) {
		this(context, null);
	}

	/**
	 * 
	 * Android XML inflations constructor.
	 * 
	 * @param context
	 *            Activity.this
	 * @param attrs
	 *            Attributes as set in the Xml file
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(context, attrs, R.attr.loadingViewStyle);
		initView();
		setupView();
	}

	/**
	 * 
	 * Constructor called from Android XML
	 * 
	 * @param context
	 *            Activity.this
	 * @param attrs
	 *            Attributes as set in the Xml file
	 * @param defStyle
	 *            The style to use for this view. If 0, no style will be applied
	 *            (beyond what is included in the theme). This may either be an
	 *            attribute resource, whose value will be retrieved from the
	 *            theme, or an explicit style resource.
	 */
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(context, attrs, defStyle);
		initView();
		setupView();
	}

	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (child != mLoadingWrapper && child != mIdleWrapper) {
			throw new IllegalArgumentException();
		}
		super.addView(child, params);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && isOverlayMode() && isVisible()) {
			if(mLoadingViewListener != null){
				if(!mLoadingViewListener.onBackKeyPressed(this)) {
					hide();
				}
			} else {
				hide();
			}
			handled = true;
		} else {
			handled = super.onKeyPreIme(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * If there are more than 1 style defined by the styles array attribute of
	 * the style resource. This method can be used to switch between them.
	 * 
	 * @param styleId
	 *            The resource id of the style defined in the styles array
	 */
	public void switchStyle(final int styleId) {
		for (int i = 0; i < mStyles.size(); i++) {
			if (mStyles.get(i).mStyleId == styleId) {
				mStyleMain = mStyles.get(i);
				setupView();
				break;
			}
		}
	}

	/**
	 * Sets the displayed message to what is given in the resid argument
	 * whether Loading message is visible or idle message.
	 * 
	 * @param resid
	 *            The resource identifier of the message to be displayed.
	 */
	public void setMessage(final int resid) {
		if (mStyleMain.mLoading) {
			mLoadingText.setText(resid);
		} else {
			mIdleText.setText(resid);
		}
	}

	/**
	 * Sets the displayed message to what is given in the text argument whether
	 * Loading message is visible or idle message.
	 * 
	 * @param text
	 *            The loading message to be displayed.
	 */
	public void setMessage(final String text) {
		if (mStyleMain.mLoading) {
			mLoadingText.setText(text);
		} else {
			mIdleText.setText(text);
		}
	}

	/**
	 * Gets the displayed loading message.
	 * 
	 * @return The displayed loading message.
	 */
	public String getLoadingText() {
		return mStyleMain.mTextLoading;
	}

	/**
	 * Sets the displayed loading message.
	 * 
	 * @param text
	 *            The loading message to be displayed.
	 */
	public void setLoadingText(final String text) {
		this.mStyleMain.mTextLoading = text;
		mLoadingText.setText(this.mStyleMain.mTextLoading);
	}

	/**
	 * Gets the displayed idle message.
	 * 
	 * @return The displayed idle message.
	 */
	public String getIdleText() {
		return this.mStyleMain.mTextIdle;
	}

	/**
	 * Sets the displayed idle message.
	 * 
	 * @param text
	 *            The idle message to be displayed.
	 */
	public void setIdleText(final String text) {
		this.mStyleMain.mTextIdle = text;
		mIdleText.setText(this.mStyleMain.mTextIdle);
	}

	/**
	 * Gets the displayed Idle button message.
	 * 
	 * @return The displayed Idle button message.
	 */
	public String getIdleButtonText() {
		return this.mStyleMain.mTextIdleButton;
	}

	/**
	 * Sets the displayed idle button message.
	 * 
	 * @param text
	 *            The idle button message to be displayed.
	 */
	public void setIdleButtonText(final String text) {
		this.mStyleMain.mTextIdleButton = text;
		mIdleButton.setText(this.mStyleMain.mTextIdleButton);
	}

	/**
	 * Sets the color to be used for the loading message.
	 * 
	 * @param textColor
	 *            An RGB value for the color displayed in the loading message
	 */
	public void setLoadingTextColor(final int textColor) {
		this.mStyleMain.mLoadingTextColor = textColor;
		mLoadingText.setTextColor(this.mStyleMain.mLoadingTextColor);
	}

	/**
	 * Sets the color to be used for the idle message.
	 * 
	 * @param textColor
	 *            An RGB value for the color displayed in the idle message
	 */
	public void setIdleTextColor(final int textColor) {
		this.mStyleMain.mIdleTextColor = textColor;
		mIdleText.setTextColor(this.mStyleMain.mIdleTextColor);
	}

	/**
	 * Sets the size to be used for the loading message.
	 * 
	 * @param textSize
	 *            The new size for the loading message
	 */
	public void setLoadingTextSize(final int type, final float textSize) {
		this.mStyleMain.mLoadingTextSize = textSize;
		mLoadingText.setTextSize(type, this.mStyleMain.mLoadingTextSize);
	}

	/**
	 * Sets the size to be used for the idle message.
	 * 
	 * @param textSize
	 *            The new size for the loading message
	 */
	public void setIdleTextSize(final int type, final float textSize) {
		this.mStyleMain.mIdleTextSize = textSize;
		mIdleText.setTextSize(type, this.mStyleMain.mIdleTextSize);
	}

	/**
	 * Alias of {@link #setLoadingTextSize(int, float)}
	 * 
	 * @param textSize
	 *            The new size for the loading message
	 */
	public void setLoadingTextSize(final float textSize) {
		this.mStyleMain.mLoadingTextSize = textSize;
		mLoadingText.setTextSize(this.mStyleMain.mLoadingTextSize);
	}

	/**
	 * Alias of {@link #setIdleTextSize(int, float)}
	 * 
	 * @param textSize
	 *            The new size for the loading message
	 */
	public void setIdleTextSize(final float textSize) {
		this.mStyleMain.mIdleTextSize = textSize;
		mIdleText.setTextSize(this.mStyleMain.mIdleTextSize);
	}

	/**
	 * Set whether the loading text will be shown
	 * 
	 * @param show
	 *            Show the loading text, default is true
	 */
	public void showLoadingText(boolean show) {
		if (!show) {
			mLoadingText.setVisibility(View.GONE);
		} else {
			mLoadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set whether the idle text will be shown
	 * 
	 * @param show
	 *            Show the idle text, default is false
	 */
	public void showIdleText(boolean show) {
		if (!show) {
			mIdleText.setVisibility(View.GONE);
		} else {
			mIdleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the idle icon resource, default is empty
	 * 
	 * @param res
	 *            Set the idle icon resource
	 */
	public void setIdleIconRes(int res) {
		mIdleIcon.setImageResource(res);
	}

	/**
	 * Set the idle icon resource
	 * 
	 * @param res
	 *            Set the idle icon resource
	 * @param marginBottom
	 *            Bottom margin of the idle icon
	 */
	public void setIdleIconRes(int res, int marginBottom) {
		mIdleIcon.setImageResource(res);
		mStyleMain.mIdleIconMarginBottom = marginBottom;
		((LinearLayout.LayoutParams) mIdleIcon.getLayoutParams()).setMargins(0,
				0, 0, marginBottom);
	}

	/**
	 * Set margin bottom of the idle icon view
	 * 
	 * @param marginBootm
	 *            marginBootm
	 */
	public void setIdleIconMarginBottom(int marginBootm) {
		mStyleMain.mIdleIconMarginBottom = marginBootm;
		((LinearLayout.LayoutParams) mIdleIcon.getLayoutParams()).setMargins(0,
				0, 0, marginBootm);
	}

	/**
	 * Set the idle icon visibility, default is true
	 * 
	 * @param show
	 *            Show the idle icon
	 */
	public void showIdleIcon(boolean show) {
		if (!show) {
			mIdleIcon.setVisibility(View.GONE);
		} else {
			mIdleIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the idle icon visibility, default is true
	 * 
	 * @param show
	 *            Show the idle icon
	 * @param marginBottom
	 *            Bottom margin of the idle icon
	 */
	public void showIdleIcon(boolean show, int marginBottom) {
		if (!show) {
			mIdleIcon.setVisibility(View.GONE);
		} else {
			mIdleIcon.setVisibility(View.VISIBLE);
		}
		mStyleMain.mIdleIconMarginBottom = marginBottom;
		((LinearLayout.LayoutParams) mIdleIcon.getLayoutParams()).setMargins(0,
				0, 0, marginBottom);
	}

	/**
	 * Set the idle button visibility, default is true
	 * 
	 * @param show
	 *            Show the idle button
	 */
	public void showIdleButton(boolean show) {
		if (!show) {
			mIdleButton.setVisibility(View.GONE);
		} else {
			mIdleButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set an Idle Listener for handling the case where the user clicks the idle button.
	 * This allows you to send a request based on the 'this' object
	 * passed to the #OnIdleButtonClick() method.
	 * 
	 * Unless overridden, the click switches the display back to loading.
	 *  
	 * @param listener
	 */
	public void setIdleStateListener(final IdleStateListener listener) {
		if (listener != null) {
			mIdleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.OnIdleButtonClick(LoadingView.this);
				}
			});
		}
	}
	
	/**
	 * Set Hide/Show listener for notifying.
	 * 
	 * @param l
	 *            LoadingViewListener for hide/show notification
	 */
	public void setLoadingViewListener(final LoadingViewListener l) {
		this.mLoadingViewListener = l;
	}

	/**
	 * Default method for the initialization of the LoadingView.
	 */
	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mLoadingWrapper = new RelativeLayout(getContext());
		mLoadingWrapper.setGravity(Gravity.CENTER);

		mIdleWrapper = new LinearLayout(getContext());
		mIdleWrapper.setGravity(Gravity.CENTER);
		mIdleWrapper.setOrientation(LinearLayout.VERTICAL);
		addView(mLoadingWrapper);
		addView(mIdleWrapper);
		mLoadingText = new TextView(getContext());
		mLoadingText.setPadding(12, 12, 12, 12);
		mLoadingText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setId(generateId());
		mLoadingWrapper.addView(mProgressBar);
		RelativeLayout.LayoutParams lpLoading = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLoading.addRule(RelativeLayout.RIGHT_OF, mProgressBar.getId());
		lpLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLoadingWrapper.addView(mLoadingText, lpLoading);

		mIdleText = new TextView(getContext());
		mIdleText.setPadding(12, 12, 12, 12);
		mIdleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		mIdleText.setId(generateId());
		mIdleText.setGravity(Gravity.CENTER);

		mIdleIcon = new ImageView(getContext());
		mIdleIcon.setAdjustViewBounds(true);
		mIdleIcon.setId(generateId());

		mIdleButton = new Button(getContext());
		mIdleButton.setId(generateId());
		mIdleWrapper.addView(mIdleIcon, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mIdleWrapper.addView(mIdleText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mIdleWrapper.addView(mIdleButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Default method for the handling of the Attributes of the LoadingView
	 * 
	 * @param context
	 *            Activity.this
	 * @param attrs
	 *            Attributes as set in the Xml file
	 * @param defStyle
	 *            The style to use for this view. If 0, no style will be applied
	 *            (beyond what is included in the theme). This may either be an
	 *            attribute resource, whose value will be retrieved from the
	 *            theme, or an explicit style resource.
	 */
	protected void setAttrs(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingView, defStyle, 0);

		try {
			this.mStyleMain.mBackgroundResId = array.getResourceId(11, -1);
			if (mStyleMain.mButtonStyleResId <= 0) {
				try {
					this.mStyleMain.mBackgroundColor = array.getColor(11, -1);
				} catch (Exception e) {
				}
			}

			this.mStyleMain.mLoading = array.getBoolean(12, true);
			this.mStyleMain.mOverlayMode = array.getBoolean(17, false);
			this.mStyleMain.mShowLoadingtext = array.getBoolean(20, true);
			this.mStyleMain.mShowIdleText = array.getBoolean(19, false);
			this.mStyleMain.mShowIdleButton = array.getBoolean(18, true);
			this.mStyleMain.mTextLoading = array
					.getString(13) == null ? DEFAULT_LOADING_TEXT
					: array.getString(13);
			this.mStyleMain.mTextIdle = array
					.getString(6) == null ? DEFAULT_IDLE_TEXT
					: array.getString(6);
			this.mStyleMain.mTextIdleButton = array
					.getString(3) == null ? DEFAULT_IDLE_BUTTON_TEXT
					: array.getString(3);
			this.mStyleMain.mLoadingTextSize = array
					.getDimensionPixelSize(15, -1);
			this.mStyleMain.mIdleTextSize = array.getDimensionPixelSize(9, -1);
			this.mStyleMain.mLoadingTextColor = array
					.getColor(14, DEFAULT_TEXT_COLOR);
			this.mStyleMain.mIdleTextColor = array
					.getColor(8, this.mStyleMain.mLoadingTextColor);
			this.mStyleMain.mIdleIconMarginBottom = array.getDimension(5, 0);
			this.mStyleMain.mIdleIconResId = array.getResourceId(4, DEFAULT_IDLE_ICON);
			this.mStyleMain.mOverlayAlpha = array.getFloat(16, 0.8f);
			this.mStyleMain.mLoadingTextAppearance = array.getResourceId(10, 0);
			this.mStyleMain.mIdleTextAppearance = array.getResourceId(7, 0);
			this.mStyleMain.mButtonStyleResId = array.getResourceId(0, 0);
			this.mStyleMain.mProgressStyleResId = array.getResourceId(1, 0);
			this.mStylesArrayResId = array.getResourceId(22, 0);
			
			if(this.mStylesArrayResId > 0) {
				TypedArray styles = getResources().obtainTypedArray(this.mStylesArrayResId);
				if(styles != null) {
					mStyles = new ArrayList<LoadingViewStyle>();
					mStyles.add(mStyleMain);
					for(int i = 0; i < styles.length(); i++) {
						int styleResId = styles.getResourceId(i, 0);
						if(styleResId > 0) {
							LoadingViewStyle style = new LoadingViewStyle(getContext(), styleResId);
							mStyles.add(style);
						}
						
					}
					styles.recycle();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			array.recycle();
		}
	}

	protected void setupView() {
		setLoading(mStyleMain.mLoading);
		showLoadingText(mStyleMain.mShowLoadingtext);
		showIdleText(mStyleMain.mShowIdleText);
		setLoadingText(mStyleMain.mTextLoading);
		setIdleText(mStyleMain.mTextIdle);
		setIdleButtonText(mStyleMain.mTextIdleButton);
		showIdleIcon(mStyleMain.mShowIdleIcon, (int)mStyleMain.mIdleIconMarginBottom);
		showIdleButton(mStyleMain.mShowIdleButton);
		setIdleIconRes(mStyleMain.mIdleIconResId);
		if(mStyleMain.mLoadingTextSize == -1f) {
			setLoadingTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		} else {
			setLoadingTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mLoadingTextSize);
		}
		if(mStyleMain.mIdleTextSize == -1f) {
			if(mStyleMain.mLoadingTextSize == -1f) {
				setIdleTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
			} else {
				setIdleTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mLoadingTextSize);
			}
		} else {
			setIdleTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mIdleTextSize);
		}
		if (mStyleMain.mLoadingTextAppearance != 0) {
			mLoadingText.setTextAppearance(getContext(),
					mStyleMain.mLoadingTextAppearance);
		}
		if (mStyleMain.mIdleTextAppearance != 0) {
			mIdleText.setTextAppearance(getContext(),
					mStyleMain.mIdleTextAppearance);
		}
		setLoadingTextColor(mStyleMain.mLoadingTextColor);
		setIdleTextColor(mStyleMain.mIdleTextColor);
		setOverlayMode(mStyleMain.mOverlayMode);
		setOverlayAlpha(mStyleMain.mOverlayAlpha);
		if (mStyleMain.mBackgroundResId > -1) {
			setBackgroundResource(mStyleMain.mBackgroundResId);
		} else if (mStyleMain.mBackgroundColor != -1) {
			setBackgroundColor(mStyleMain.mBackgroundColor);
		}
		if(this.mStyleMain.mButtonStyleResId > 0) {
			this.setIdleButtonStyle(this.mStyleMain.mButtonStyleResId);
		}
		if(this.mStyleMain.mProgressStyleResId > 0) {
			this.setProgressBarStyle(this.mStyleMain.mProgressStyleResId);
		}
	}

	protected void setIdleButtonStyle(final int style) {
		final TypedArray array = getContext()
				.obtainStyledAttributes(
						style,
						new int[] { android.R.attr.background,
								android.R.attr.minWidth,
								android.R.attr.minHeight,
								android.R.attr.maxWidth,
								android.R.attr.maxHeight,
								android.R.attr.gravity, android.R.attr.text,
								android.R.attr.textAppearance,
								android.R.attr.textColor, android.R.attr.textSize });

		for (int i = 0, size = array.getIndexCount(); i < size; i++) {
			int attr = array.getIndex(i);
			switch (attr) {
			case 0:
				int backgroundResId = array.getResourceId(attr, -1);
				int backgroundColor = backgroundResId != -1 ? -1 : array
						.getColor(attr, -1);
				if (backgroundResId != -1) {
					mIdleButton.setBackgroundResource(backgroundResId);
				} else if (backgroundColor != -1) {
					mIdleButton.setBackgroundColor(backgroundColor);
				}
				break;
			case 1:
				float minWidth = array.getDimension(attr, -1f);
				if (minWidth != -1f) {
					mIdleButton.setMinWidth((int) minWidth);
				}
				break;
			case 2:
				float minHeight = array.getDimension(attr, -1f);
				if (minHeight != -1f) {
					mIdleButton.setMinHeight((int) minHeight);
				}
				break;
			case 3:
				float maxWidth = array.getDimension(attr, -1f);
				if (maxWidth != -1f) {
					mIdleButton.setMaxWidth((int) maxWidth);
				}
				break;
			case 4:
				float maxHeight = array.getDimension(attr, -1f);
				if (maxHeight != -1f) {
					mIdleButton.setMaxHeight((int) maxHeight);
				}
				break;
			case 5:
				int gravity = array.getInt(attr, Gravity.CENTER);
				mIdleButton.setGravity(gravity);
				break;
			case 6:
				String text = array.getString(attr);
				if (text != null) {
					mIdleButton.setText(text);
				}
				break;
			case 7:
				int textAppearance = array.getResourceId(attr, -1);
				if (textAppearance != -1) {
					mIdleButton.setTextAppearance(getContext(), textAppearance);
				}
				break;
			case 8:
				// The text color is read but not applied to the button
				array.getResourceId(attr, -1);
				break;
			case 9:
				float textSize = array.getDimension(attr, -1f);
				if (textSize != -1f) {
					mIdleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				break;
			}
		}

		array.recycle();
	}

	protected void setProgressBarStyle(final int style) {
		final TypedArray array = getContext().obtainStyledAttributes(
				style,
				new int[] { android.R.attr.background,
						android.R.attr.minWidth, android.R.attr.minHeight,
						android.R.attr.maxWidth, android.R.attr.maxHeight,
						android.R.attr.indeterminateOnly,
						android.R.attr.indeterminateBehavior,
						android.R.attr.indeterminateDrawable,
						android.R.attr.indeterminateDuration });

		int backgroundResId = array.getResourceId(0, -1);
		int backgroundColor = backgroundResId != -1 ? -1 : array.getColor(0,
				-1);
		float minWidth = array.getDimension(1, 0f);
		float minHeight = array.getDimension(2, 0f);
		boolean indeterminateOnly = array.getBoolean(5, true);
		Drawable indeterminateDrawable = array.getDrawable(7);
		if (backgroundResId > -1) {
			mProgressBar.setBackgroundResource(backgroundResId);
		} else if (backgroundColor != -1) {
			mProgressBar.setBackgroundColor(backgroundColor);
		}
		mProgressBar.setMinimumWidth((int)minWidth);
		mProgressBar.setMinimumHeight((int)minHeight);
		mProgressBar.setIndeterminate(indeterminateOnly);
		if (indeterminateDrawable != null) {
			mProgressBar.setIndeterminateDrawable(indeterminateDrawable);
		}
		array.recycle();
	}

	/**
	 * Gets whether the LoadingView is set to loading mode or not.
	 * 
	 * @return True if set to loading, false otherwise
	 */
	public boolean isLoading() {
		return mStyleMain.mLoading;
	}

	/**
	 * Set the LoadingView to loading mode or not.
	 * 
	 * @param isLoading
	 *            Set true for showing the loading indicator, false to show the
	 *            idle indicator
	 */
	public void setLoading(boolean isLoading) {
		this.mStyleMain.mLoading = isLoading;
		if (isLoading) {
			mIdleWrapper.setVisibility(GONE);
			mLoadingWrapper.setVisibility(VISIBLE);
			requestFocus();
		} else {
			mIdleWrapper.setVisibility(VISIBLE);
			mLoadingWrapper.setVisibility(GONE);
		}
	}

	/**
	 * Set the LoadingView to loading mode or not with changing style, If there
	 * are more than 1 style defined by the styles array attribute of the style
	 * resource. 
	 * 
	 * This method can be used to switch between them.
	 * 
	 * 
	 * @param isLoading
	 *            Set true for showing the loading indicator, false to show the
	 *            idle indicator
	 * @param styleId
	 *            The resource id of the style defined in the styles array
	 */
	public void setLoading(boolean isLoading, int styleId) {
		switchStyle(styleId);
		setLoading(isLoading);
	}

	/**
	 * Hides the LoadingView
	 */
	public void hide() {
		this.setVisibility(GONE);
		if(this.mLoadingViewListener != null){
			this.mLoadingViewListener.onLoadingViewHide(this);
		}
	}

	/**
	 * Displays the LoadingView
	 */
	public void show() {
		this.setVisibility(VISIBLE);
		requestFocus();
		if(this.mLoadingViewListener != null){
			this.mLoadingViewListener.onLoadingViewShow(this);
		}
	}

	/**
	 * Returns the idle button.
	 */
	@Deprecated
	public Button getIdleButton() {
		return mIdleButton;
	}

	/**
	 * Return true If visible
	 */
	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	/**
	 * Set the background overlay if there is one
	 */
	private void setBackgroundOverlay() {
		Drawable background = this.getBackground();
		if (background != null) {
			if (mStyleMain != null && mStyleMain.mOverlayMode) {
				background.setAlpha((int) (255 * mStyleMain.mOverlayAlpha));
			} else {
				background.setAlpha(255);
			}
		}
	}

	/**
	 * Return true If in overlay mode
	 */
	public boolean isOverlayMode() {
		return mStyleMain.mOverlayMode;
	}

	/**
	 * Set whether to be in overlay mode or not
	 * 
	 * @param overlay
	 *            Set whether to be in overlay mode or not
	 */
	public void setOverlayMode(boolean overlay) {
		mStyleMain.mOverlayMode = overlay;
		setBackgroundOverlay();
	}

	/**
	 * Set the transparency of the background overlay. Not valid if not in
	 * overlay mode, if no background set
	 * 
	 * @param alpha
	 *            FLoat value between 0-1. 0 is invisible, while 1 is fully
	 *            opaque
	 */
	public void setOverlayAlpha(float alpha) {
		mStyleMain.mOverlayAlpha = alpha;
		setBackgroundOverlay();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		setBackgroundOverlay();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		setBackgroundOverlay();
	}
	
	@Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		setBackgroundOverlay();
	}

}
