/*
 * Builds a search bar with optional left and right slots around a centre search box, and switches
 * it between an idle state and an editing state. init inflates the layout once and wires every
 * click, text, focus and editor-action callback; the constructors call nothing else.
 * requestSearchEditFouced and the two requestSearchEditUnFouced methods flip mFocused, toggle the
 * idle overlay, the remove and voice icons and the right button, then call performEditeAnim to
 * animate the centre frame's side margins. The slot widths given to setLeftFrameChildView and
 * setRightFrameChildView are kept in dp and reused by every later focus change to compute those
 * margins. The overall height is 48dp, plus the system status bar height when setStatusBarEnable
 * turned that on.
 */
package com.taobao.trip.commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.voicesearch.VoiceRecorderCallback;
import com.zenvelix.commonui.voicesearch.VoiceSearchControl;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.utils.StatusBarUtils;

public class SearchboxView extends RelativeLayout {
    private FrameLayout mLeftFrame, mCenterFrame, mRightFrame;
    private ViewGroup mSearchContentView, mSearchContentInitView;
    /**
     * True only between requestSearchEditFouced and the next unfocus call; most visibility choices
     * and whether an unfocus animates depend on it.
     */
    private boolean mFocused = false;
    private boolean isShowVoice = false;
    private boolean mUseAnimation = true;
    private View mRootView;
    private View mSearchTextRemoveView, mSearchVoiceView;
    private EditText mSearchEditText;
    private Button mLeftFrameButton;
    private Context mContext;
    private View mLeftChiView;
    private View mRightChiView;
    private OnClickListener mRightViewOnClickListener;
    /**
     * When true, a tap on the right button unfocuses through the path that keeps the right frame
     * visible.
     */
    private boolean mRightUnfocusVisable = false;
    private SearchTextChangedListener mSearchTextChangedListener;
    private VoiceSearchControl mVoiceSearchControl;

    /**
     * Created on the thread that builds the view and used only to delay the unfocus after a search
     * action.
     */
    private Handler mHandler = new Handler();

    private boolean mStatusBarEnable = false;

    /**
     * Slot widths in dp as given by the setters; the centre frame's margin for a slot is this
     * width plus 10dp, or 0 on the left when the width is 0.
     */
    private float mLeftChildWidth = 0;
    private float mRightChildWidth = 0;
    private View dividerView;

    public SearchboxView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        mRightViewOnClickListener = listener;
    }

    public void setRightViewOnClickListener(OnClickListener listener, boolean visable) {
        mRightViewOnClickListener = listener;
        mRightUnfocusVisable = visable;
    }

    public void setSearchTextChangedListener(SearchTextChangedListener listener) {
        mSearchTextChangedListener = listener;
    }

    public void setStatusBarEnable(boolean statusBarEnable) {
        // The flag stays false whenever StatusBarUtils.immersiveEnable() returns false, so the
        // extra height is only added when immersive mode is available.
        mStatusBarEnable = statusBarEnable && StatusBarUtils.immersiveEnable();
        updateStatusBarVisable();
    }

    private void updateStatusBarVisable() {
        Context context = getContext();
        // Status bar changes need a Window, so they are skipped when the view was built with a
        // non-Activity context, but the height is still recomputed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (mStatusBarEnable) {
                StatusBarUtils.hideStatusBar(activity.getWindow());
            } else {
                StatusBarUtils.showStatusBar(activity.getWindow(), getContext());
                StatusBarUtils.setDarkMode(activity.getWindow(), false);
            }
        }
        updateSearchBoxViewHeight();
    }

    /**
     * 更新projectView布局高度。
     */
    private void updateSearchBoxViewHeight() {
        final int searchBoxViewHeight = getSearchBoxViewHeight();
        // This sizes the inflated root, while onAttachedToWindow sizes this view itself; both use
        // getSearchBoxViewHeight. The params are null only if the root was never added.
        final ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = searchBoxViewHeight;
        }
    }

    /**
     * 获取projectView高度
     */
    public int getSearchBoxViewHeight() {
        int height = getSerchBoxViewContentHeight();
        if (mStatusBarEnable) {
            // For example, with a 48dp content height of 144px at density 3 and a
            // status_bar_height of 72px, the result is 216px.
            height += getStatusBarHeight(getContext());
        }
        return height;
    }

    /**
     * 获取projectview除去状态栏的内容高度，即48dp
     */
    public int getSerchBoxViewContentHeight() {
        return UIUtils.dip2px(getContext(), 48);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name; when it is missing,
        // getIdentifier returns 0 and this method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setUseAnimation(boolean flag) {
        mUseAnimation = flag;
    }

    private void init() {
        mVoiceSearchControl = new VoiceSearchControl(getContext());
        // Inflated without a parent and added just below with explicit params, so the layout's own
        // root params are replaced by MATCH_PARENT width, 48dp height and vertical centring.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.trip_searchbox_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 48));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRootView, lp);
        mLeftFrame = (FrameLayout) mRootView.findViewById(R.id.searchbar_left);
        mCenterFrame = (FrameLayout) mRootView.findViewById(R.id.searchbar_center);
        mRightFrame = (FrameLayout) mRootView.findViewById(R.id.searchbar_right);

        mSearchContentView = (ViewGroup) mRootView.findViewById(R.id.trip_ll_search_content);
        mSearchEditText = (EditText) mRootView.findViewById(R.id.trip_et_search_content);
        mSearchTextRemoveView = mRootView.findViewById(R.id.trip_iv_remove);
        mSearchContentView.setVisibility(View.VISIBLE);
        mSearchVoiceView = mRootView.findViewById(R.id.trip_iv_voice);
        // The voice flag is still false during construction, so the voice icon always starts
        // hidden until setShowVoice(true) is called.
        if (!isShowVoice()) mSearchVoiceView.setVisibility(View.GONE);
        mSearchVoiceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles focusability of this container, not the edit text, before the voice
                // panel opens.
                if (mFocused) {
                    setFocusableInTouchMode(false);
                    setFocusable(false);
                    clearFocus();
                } else {
                    setFocusableInTouchMode(true);
                    setFocusable(true);
                    requestFocus();
                }
                // The cast needs the view to be built with an Activity context; any other context
                // throws ClassCastException here.
                UIUtils.hideInputMethod((Activity) mContext);
                mVoiceSearchControl.showVoiceContent();
            }
        });
        mSearchContentInitView = (ViewGroup) mRootView.findViewById(R.id.trip_fl_search_content_init);
        mSearchContentInitView.setVisibility(View.VISIBLE);

        // Overlay shown while idle; tapping it is how the user enters the editing state.
        View searchInitHelperView = mRootView.findViewById(R.id.search_init_helper_view);
        searchInitHelperView.setClickable(true);
        searchInitHelperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearchEditFouced();
            }
        });

        dividerView = mRootView.findViewById(R.id.divider_navigation);
        mLeftFrameButton = (Button) mRootView.findViewById(R.id.searchbar_right_btn);
        mLeftFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mRightUnfocusVisable is true, the private variant is used so the right
                // frame stays visible; with false both calls behave the same. The caller's
                // listener runs after the state change.
                if (mRightUnfocusVisable) {
                    requestSearchEditUnFouced(mRightUnfocusVisable);
                } else {
                    requestSearchEditUnFouced();
                }
                if (mRightViewOnClickListener != null) {
                    mRightViewOnClickListener.onClick(v);
                }
            }
        });
        mSearchEditText.setEnabled(true);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                   }

                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable s) {
                                                       // Reads the field again instead of using s, which
                                                       // holds the same text. Non-empty text shows the
                                                       // remove icon, and the voice icon shows only while
                                                       // the text is empty.
                                                       String word = mSearchEditText.getText().toString();
                                                       if (TextUtils.isEmpty(word)) {
                                                           mSearchTextRemoveView.setVisibility(View.GONE);
                                                       } else {
                                                           mSearchTextRemoveView.setVisibility(View.VISIBLE);
                                                       }
                                                       if (isShowVoice()) {
                                                           mSearchVoiceView.setVisibility(TextUtils.isEmpty(word) ? VISIBLE : GONE);
                                                       }
                                                       if (mSearchTextChangedListener != null) {
                                                           mSearchTextChangedListener.afterTextChanged(word);
                                                       }
                                                   }

                                               }
        );
        mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same icon rules as afterTextChanged on every focus gain or loss,
                // then forwards the event.
                String word = mSearchEditText.getText().toString();
                if (TextUtils.isEmpty(word)) {
                    mSearchTextRemoveView.setVisibility(View.GONE);
                } else {
                    mSearchTextRemoveView.setVisibility(View.VISIBLE);
                }
                if (isShowVoice()) {
                    mSearchVoiceView.setVisibility(TextUtils.isEmpty(word) ? VISIBLE : GONE);
                }
                if (mSearchTextChangedListener != null) {
                    mSearchTextChangedListener.onFocusChange(v, hasFocus);
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An actionId of 3 is EditorInfo.IME_ACTION_SEARCH. Other actions, and any action
                // when no listener is set, return false and leave the default handling in place.
                if (3 == actionId && mSearchTextChangedListener != null) {
                    boolean executed = mSearchTextChangedListener.onEditorAction(v, actionId, event);
                    // The delayed unfocus only runs when the listener returns false; returning
                    // true keeps the bar in the editing state.
                    if (!executed) {
                        // close the input method shortly after the search action
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SearchboxView.this.requestSearchEditUnFouced();
                            }
                        }, 20);
                    }
                    return executed;
                }
                return false;
            }
        });
        mSearchTextRemoveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        mVoiceSearchControl.setOnVoiceRecorderCallback(new VoiceRecorderCallback() {
            @Override
            public void onVoiceValue(CharSequence value) {
                // An empty result leaves the current text as it is. Otherwise the text is replaced
                // and the cursor moves to its end.
                if (!TextUtils.isEmpty(value)) {
                    mSearchEditText.setText(value);
                    mSearchEditText.setSelection(value.length());
                }
                // Getting a voice result always ends in the editing state, so the text can be
                // edited or submitted with the keyboard.
                if (!mFocused) {
                    requestSearchEditFouced();
                }
            }
        });

    }

    public void setVoiceHint(CharSequence hint) {
        // Empty or null hints are ignored, so the voice panel keeps its current hint.
        if (!TextUtils.isEmpty(hint)) mVoiceSearchControl.setVoiceHint(hint.toString());
    }

    public void setSearchEditHint(CharSequence hint) {
        mSearchEditText.setHint(hint);
    }

    public View getSearchVoiceView() {
        return mSearchVoiceView;
    }

    public boolean isShowVoice() {
        return isShowVoice;
    }

    public void setShowVoice(boolean isShowVoice) {
        // This only sets the icon's visibility now; later text and focus changes apply the
        // empty-text rule again, so the icon may still hide while text is present.
        this.isShowVoice = isShowVoice;
        if (isShowVoice) {
            mSearchVoiceView.setVisibility(View.VISIBLE);
        } else {
            mSearchVoiceView.setVisibility(View.GONE);
        }
    }

    public void setSearchText(CharSequence word) {
        // Null is treated as an empty string so setText and the length below never see null.
        if (word == null) {
            word = "";
        }
        // setText also runs the TextWatcher, which may show the remove icon; the lines below then
        // override that so the icon appears only while focused.
        mSearchEditText.setText(word);
        mSearchEditText.getText().toString();
        if (!TextUtils.isEmpty(word) && mFocused) {
            mSearchTextRemoveView.setVisibility(View.VISIBLE);
        } else {
            mSearchTextRemoveView.setVisibility(View.GONE);
        }
        CharSequence text = mSearchEditText.getText();
        // An EditText normally holds an Editable, which is Spannable, so the cursor ends up after
        // the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public String getSearchText() {
        return mSearchEditText.getText().toString();
    }

    public void setLeftFrameVisiable(boolean isVisiable) {
        if (isVisiable) {
            // A request to show the left frame is ignored while it has no child, so an empty slot
            // never takes visible space.
            if (mLeftFrame.getChildCount() <= 0) {
                return;
            }
            mLeftFrame.setVisibility(View.VISIBLE);
        } else {
            mLeftFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Only isVisiable is read; isFrameVisiable does not change the result.
     */
    public void setRightFrameVisiable(boolean isVisiable, boolean isFrameVisiable) {
        if (isVisiable) {
            mRightFrame.setVisibility(View.VISIBLE);
        } else {
            mRightFrame.setVisibility(View.GONE);
        }
    }

    private ObjectAnimator getLeftAlphaAnimator(boolean foucs, final View target, float start, float end, long duration) {
        // Always fades mLeftFrame, whatever target is. When the fade ends, target is hidden if
        // foucs is true and shown otherwise.
        final ObjectAnimator leftAlphaAnim = ObjectAnimator.ofFloat(mLeftFrame, "alpha", start, end).setDuration(duration);
        leftAlphaAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (foucs)
                    target.setVisibility(View.GONE);
                else
                    target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return leftAlphaAnim;
    }

    public void performEditeAnim(final boolean foucs, final View target, int lfStart, int lfEnd, int lfcurrentPlayTime, Interpolator lfInterpolator, int rfStart, int rfEnd, int rfcurrentPlayTime, final Interpolator rfInterpolator) {
        // With animations off the margin animators get a duration of 0 and jump to their end
        // values, but the left fade still lasts 200 ms.
        if (!mUseAnimation) {
            lfcurrentPlayTime = 0;
            rfcurrentPlayTime = 0;
        }
        // Type 1 drives the target's left margin and type 3 its right margin; both run at the same
        // time as the fade.
        final ValueAnimator leftAnim = getEditeValueAnimator(target, 1, lfStart, lfEnd, lfcurrentPlayTime, lfInterpolator);
        final ValueAnimator rightAnim = getEditeValueAnimator(target, 3, rfStart, rfEnd, rfcurrentPlayTime, rfInterpolator);
        ObjectAnimator leftAlphaAnim;
        if (foucs)
            leftAlphaAnim = getLeftAlphaAnimator(foucs, mLeftFrame, 1.0f, 0.0f, 200);
        else
            leftAlphaAnim = getLeftAlphaAnimator(foucs, mLeftFrame, 0.0f, 1.0f, 200);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(leftAnim, rightAnim, leftAlphaAnim);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The keyboard is opened only after all three animators finish, and only when
                // entering the editing state.
                if (foucs)
                    UIUtils.showInputMethod(mContext, mSearchEditText);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * @param target
     * @param mType        1左边距 2 上边距 3右边距 4下边距
     * @param mDuration
     * @param interpolator
     */
    public ValueAnimator getEditeValueAnimator(final View target, final int mType, int start, int end, int mDuration, Interpolator interpolator) {
        // Each frame writes the current integer into one margin and calls setLayoutParams so the
        // layout is redone. The target's params must be MarginLayoutParams or the cast fails.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                MarginLayoutParams layoutParams = (MarginLayoutParams) target.getLayoutParams();
                // A type outside 1 to 4 changes no margin but still reapplies the params.
                switch (mType) {
                    case 1:
                        layoutParams.leftMargin = value;
                        break;
                    case 2:
                        layoutParams.topMargin = value;
                        break;
                    case 3:
                        layoutParams.rightMargin = value;
                        break;
                    case 4:
                        layoutParams.bottomMargin = value;
                        break;
                }
                target.setLayoutParams(layoutParams);
            }

        });
        // A negative duration falls back to 300 ms; 0 is kept, which makes the animator jump to
        // its end value.
        valueAnimator.setDuration(mDuration < 0 ? 300 : mDuration);
        if (interpolator != null) valueAnimator.setInterpolator(interpolator);
        return valueAnimator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open voice panel and consumes the key; with no panel open the key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoiceSearchControl.isShow()) {
                mVoiceSearchControl.hideVoiceContent();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets mFocused first, so the focus and text callbacks triggered below already see the editing
     * state.
     */
    public void requestSearchEditFouced() {
        mFocused = true;
        if (mRightChiView != null)
            mRightChiView.setVisibility(View.GONE);
        mSearchContentInitView.setVisibility(View.GONE);
        setRightFrameVisiable(true, true);
        mSearchEditText.setFocusableInTouchMode(true);
        mSearchEditText.setFocusable(true);
        mSearchEditText.requestFocus();
        mSearchContentView.setVisibility(View.VISIBLE);
        String word = mSearchEditText.getText().toString();
        boolean isEmpty = TextUtils.isEmpty(word);
        if (isEmpty) {
            mSearchTextRemoveView.setVisibility(View.GONE);
        } else {
            mSearchTextRemoveView.setVisibility(View.VISIBLE);
        }
        if (isShowVoice()) {
            mSearchVoiceView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
        mLeftFrameButton.setVisibility(View.VISIBLE);
        mLeftFrameButton.setEnabled(true);
        // For example, with a left slot of 40dp the left margin goes from 50dp to 0, and with a
        // right slot of 30dp the right margin goes from 40dp to 65dp, both over 220 ms. A left
        // width of 0 starts from 0px.
        int lfStart = mLeftChildWidth > 0 ? UIUtils.dip2px(mContext, mLeftChildWidth + 10) : 0;
        int lfEnd = UIUtils.dip2px(mContext, 0);
        int rfStart = UIUtils.dip2px(mContext, mRightChildWidth + 10);
        int rfEnd = UIUtils.dip2px(mContext, 65);

        performEditeAnim(true, mCenterFrame, lfStart, lfEnd, 220, new LinearInterpolator(), rfStart, rfEnd, 220, null);
    }

    private void requestSearchEditUnFouced(boolean mRightUnfocusVisable) {
        // With false, this is the same as the public unfocus path. The true path keeps the right
        // frame visible.
        if (!mRightUnfocusVisable) {
            requestSearchEditUnFouced();
            return;
        }
        // Unlike the public variant, this path neither checks the voice panel nor returns early
        // when not focused; it only skips the animation when the bar was already idle.
        boolean wasFocused = mFocused;
        if (mFocused) {
            mFocused = false;
            setFocusableInTouchMode(false);
            setFocusable(false);
            clearFocus();
        }
        UIUtils.hideInputMethod(mContext, mSearchEditText);
        if (mRightChiView != null)
            mRightChiView.setVisibility(View.VISIBLE);
        mSearchEditText.setFocusable(false);
        mSearchTextRemoveView.setVisibility(View.GONE);
        if (isShowVoice()) {
            mSearchVoiceView.setVisibility(VISIBLE);
        }
        mSearchContentInitView.setVisibility(View.VISIBLE);
        // With no right child the right frame is shown, because this path only runs with
        // mRightUnfocusVisable true.
        if (mRightChiView == null)
            setRightFrameVisiable(mRightUnfocusVisable, true);
        else
            mRightChiView.setVisibility(View.VISIBLE);
        mLeftFrameButton.setEnabled(false);
        mLeftFrameButton.setVisibility(View.GONE);
        if (wasFocused) {
            // Reverses the focus animation: the left margin returns from 0 to the slot width plus
            // 10dp, and the right margin from 65dp back to the right slot width plus 10dp.
            int lfEnd = mLeftChildWidth > 0 ? UIUtils.dip2px(mContext, mLeftChildWidth + 10) : 0;
            performEditeAnim(false, mCenterFrame, UIUtils.dip2px(mContext, 0), lfEnd, 220, new LinearInterpolator(),
                    UIUtils.dip2px(mContext, 65), UIUtils.dip2px(mContext, mRightChildWidth + 10), 220, null);
        }
    }

    public void requestSearchEditUnFouced() {
        // An open voice panel is closed first and the method returns, so a second call is needed
        // to leave the editing state.
        if (mVoiceSearchControl.isShow()) {
            mVoiceSearchControl.hideVoiceContent();
            return;
        }
        // Repeated calls while idle do nothing, which keeps the reverse animation from running
        // twice.
        if (!mFocused)
            return;
        mFocused = false;
        setFocusableInTouchMode(false);
        setFocusable(false);
        clearFocus();
        UIUtils.hideInputMethod(mContext, mSearchEditText);
        mSearchEditText.setFocusable(false);
        mSearchTextRemoveView.setVisibility(View.GONE);
        if (isShowVoice()) {
            mSearchVoiceView.setVisibility(VISIBLE);
        }
        mSearchContentInitView.setVisibility(View.VISIBLE);
        // With no right child the whole right frame is hidden; with one, only the child is shown
        // again.
        if (mRightChiView == null)
            setRightFrameVisiable(false, true);
        else
            mRightChiView.setVisibility(View.VISIBLE);
        mLeftFrameButton.setEnabled(false);
        mLeftFrameButton.setVisibility(View.GONE);
        int lfStart = UIUtils.dip2px(mContext, 0);
        // A left slot width of 0 keeps the left margin at 0 instead of 10dp.
        int lfEnd = mLeftChildWidth > 0 ? UIUtils.dip2px(mContext, mLeftChildWidth + 10) : 0;
        int rfStart = UIUtils.dip2px(mContext, 65);
        int rfEnd = UIUtils.dip2px(mContext, mRightChildWidth + 10);

        performEditeAnim(false, mCenterFrame, lfStart, lfEnd, 220, new LinearInterpolator(), rfStart, rfEnd, 220, null);


    }

    public void setLeftFrameChildView(View leftChildView, float leftWidth) {
        // Passing the same view again does nothing, and width changes are then ignored as well.
        // Passing null clears the slot.
        if (mLeftChiView == leftChildView) return;
        mLeftChiView = leftChildView;
        mLeftFrame.removeAllViews();
        if (mLeftChiView != null) mLeftFrame.addView(mLeftChiView);
        mLeftChildWidth = leftWidth;
        // While editing the margin is left at 0 for the animation; the new width takes effect on
        // the next unfocus.
        if (!mFocused) {
            if (leftWidth > 0) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) mCenterFrame.getLayoutParams();
                // The margin is only changed in the params object; it shows up on the next layout
                // pass.
                layoutParams.leftMargin = UIUtils.dip2px(mContext, leftWidth + 10);

            }

        }
    }

    public void setRightFrameChildView(View rightChildView, float rightWidth) {
        // The same view again is a no-op. The right frame is made visible even when the new child
        // is null.
        if (mRightChiView == rightChildView) return;
        mRightChiView = rightChildView;
        mRightFrame.setVisibility(View.VISIBLE);
        if (mRightChiView != null) {
            mRightFrame.addView(mRightChiView);
            // Relies on the child having FrameLayout params once it is in the FrameLayout; any
            // other params type makes the cast fail.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRightChiView.getLayoutParams();
            // Puts 10dp between the child and the right edge, matching the extra 10dp added to the
            // centre frame's right margin.
            lp.rightMargin = UIUtils.dip2px(mContext, 10);

        }
        mRightChildWidth = rightWidth;
        // As on the left, while editing the new width is used only by the next unfocus animation.
        if (!mFocused) {
            if (rightWidth > 0) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) mCenterFrame.getLayoutParams();
                layoutParams.rightMargin = UIUtils.dip2px(mContext, rightWidth + 10);
            }
        }
    }

    /**
     * Only applies to the child currently in the slot; a child set later does not inherit this
     * listener.
     */
    public void setLeftFrameChildOnClickListener(OnClickListener listener) {
        if (mLeftChiView != null) {
            mLeftChiView.setOnClickListener(listener);
        }
    }

    public void setRightFrameChildOnClickListener(OnClickListener listener) {
        if (mRightChiView != null) {
            mRightChiView.setOnClickListener(listener);
        }
    }

    public boolean getFocused() {
        return mFocused;
    }

    public void clearInput() {
        // Emptying the text runs the TextWatcher, which hides the remove icon and notifies the
        // listener with an empty word.
        mSearchEditText.setText("");
        mSearchEditText.setFocusable(true);
        mSearchTextRemoveView.setVisibility(View.GONE);
        if (isShowVoice()) {
            mSearchVoiceView.setVisibility(VISIBLE);
        }
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    /**
     * Both values lead to the same background colour in setBackground.
     */
    public static enum BackgorundType {
        BULE,
        GREY
    }

    public void setBackground(BackgorundType color) {
        if (color == BackgorundType.BULE) {
            this.setBackgroundColor(Color.parseColor("#ffc900"));
        } else if (color == BackgorundType.GREY) {
            this.setBackgroundColor(Color.parseColor("#ffc900"));
        }
    }

    public void setBackground(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the same
        // holds for the two colour setters below.
        this.setBackgroundColor(Color.parseColor(color));
    }

    public void setDividerViewBackground(String color) {
        this.dividerView.setBackgroundColor(Color.parseColor(color));
    }

    public void setsearchEditTextBackground(String color) {
        this.mSearchContentView.setBackgroundColor(Color.parseColor(color));
    }

    public void resetSearchEditHint(){
        this.mSearchEditText.setHint("中文/拼音/首字母");
    }

    /**
     * Callbacks from the search edit text: the full word after every change, every focus change,
     * and search actions, where returning true stops the bar from unfocusing itself.
     */
    public interface SearchTextChangedListener {
        void afterTextChanged(String word);

        void onFocusChange(View v, boolean hasFocus);

        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Height is applied when the view is attached to a window, so it covers the status bar
        // setting made before attachment.
        if(getLayoutParams()!=null)
            getLayoutParams().height = getSearchBoxViewHeight();
    }


}
