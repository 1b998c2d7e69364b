/*
 * Shows an error or empty state made of a picture, a title, a subtitle and a row of up to two
 * buttons, and can resize them to a design width. init inflates the layout and looks up the child
 * views, then initAttrs fills them from XML attributes, but only when an AttributeSet is given.
 * With attributes, empty texts hide their views, and the button row hides when both buttons are
 * hidden. autoScale multiplies fixed dp sizes by designWidth over 375 dp. It runs after the
 * attributes are read and again from setDesignWidth. The Type enum supplies a default picture when
 * no image attribute is set.
 */
package mivevan.android.uikit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.taobao.btrip.R;

public class ZenvelixErrorView extends FrameLayout {
  public static final int DEFAULT_TYPE = 0;

  public ImageView ivBg;
  public TextView tvTitle;
  public TextView tvSubtitle;
  public LinearLayout llBtnContainer;
  public SuperTextView btn1;
  public SuperTextView btn2;
  /**
   * In pixels, because getDimension converts the attribute to pixels; 0 or less leaves every size
   * as the layout defines it.
   */
  public float designWidth = 0;
  public Type type = Type.Default;
  /**
   * Ratio of designWidth to 375 dp in pixels; stays 1 until autoScale computes it.
   */
  private float scale = 1;

  public ZenvelixErrorView(@NonNull Context context) {
    super(context);
    init(null);
  }

  public ZenvelixErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ZenvelixErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  public ZenvelixErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  /**
   * The layout must be inflated before findViewById, and attributes are applied afterwards because
   * they write into these child views.
   */
  private void init(AttributeSet attrs) {
    inflate(getContext(), R.layout.zenvelix_error_view_layout, this);
    ivBg = findViewById(R.id.bg);
    tvTitle = findViewById(R.id.title);
    tvSubtitle = findViewById(R.id.subtitle);
    llBtnContainer = findViewById(R.id.btn_container);
    btn1 = findViewById(R.id.btn_1);
    btn2 = findViewById(R.id.btn_2);
    initAttrs(attrs);
  }

  private void initAttrs(AttributeSet attrs) {
    // Built from code, with no attributes, nothing is hidden, filled or scaled until the setters
    // are called.
    if (attrs != null) {
      TypedArray array =
          this.getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixErrorView);
      designWidth = array.getDimension(R.styleable.ZenvelixErrorView_fev_designWidth, 0);
      // Unknown codes fall back to Default, so fev_type 7 gives the Default picture.
      type = Type.valueOf(
          array.getInteger(R.styleable.ZenvelixErrorView_fev_type, DEFAULT_TYPE));
      Drawable img = array.getDrawable(R.styleable.ZenvelixErrorView_fev_img);
      // An explicit fev_img wins; the Type picture is used only when the attribute is missing.
      if (img == null) {
        img = getDrawableByType(type);
      }
      if (img != null) {
        ivBg.setImageDrawable(img);
      }
      String title = array.getString(R.styleable.ZenvelixErrorView_fev_title);
      // An empty or missing title hides the TextView; a later non-empty setTitle shows it again.
      if (TextUtils.isEmpty(title)) {
        tvTitle.setVisibility(GONE);
      }
      tvTitle.setText(title);

      String subtitle = array.getString(R.styleable.ZenvelixErrorView_fev_subtitle);
      if (TextUtils.isEmpty(subtitle)) {
        tvSubtitle.setVisibility(GONE);
      }
      tvSubtitle.setText(subtitle);

      String btn1Text = array.getString(R.styleable.ZenvelixErrorView_fev_btn1Text);
      btn1.setText(btn1Text);
      if (TextUtils.isEmpty(btn1Text)) {
        btn1.setVisibility(GONE);
      }
      String btn2Text = array.getString(R.styleable.ZenvelixErrorView_fev_btn2Text);
      btn2.setText(btn2Text);
      if (TextUtils.isEmpty(btn2Text)) {
        btn2.setVisibility(GONE);
      }
      // Later setBtn1Text and setBtn2Text calls change only the text, so buttons and the row
      // hidden here stay hidden.
      if (btn1.getVisibility() == GONE && btn2.getVisibility() == GONE) {
        llBtnContainer.setVisibility(GONE);
      }

      autoScale();
      // Recycled only after the last attribute read, since the TypedArray can't be used
      // afterwards.
      array.recycle();
    }
  }

  /**
   * Uses the system display density and adds 0.5 so the later int cast rounds; at density 2, 375
   * dp gives 750.5.
   */
  private float dp2px(float dp) {
    return (dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f;
  }

  private void autoScale() {
    if (designWidth > 0) {
      // Example at density 2: designWidth 375 px gives 375 / 750.5 ≈ 0.4997. The picture width is
      // then (int)(566.5 × 0.4997) = 283 px, half its 283 dp default.
      scale = designWidth / dp2px(375);
      if(scale<=0){
        return;
      }

      // Each size is recomputed from the fixed base dp values, so repeated calls through
      // setDesignWidth don't compound the scale.
      ivBg.getLayoutParams().width = (int) (dp2px(283) * scale);
      ivBg.getLayoutParams().height = (int) (dp2px(186) * scale);
      ivBg.requestLayout();

      // setTextSize(float) takes sp, so the base 15 sp title becomes 7.5 sp at scale 0.5.
      tvTitle.setTextSize(15 * scale);
      ((MarginLayoutParams) tvTitle.getLayoutParams()).topMargin = (int) (dp2px(12) * scale);
      tvTitle.requestLayout();

      tvSubtitle.setTextSize(12 * scale);
      ((MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) (dp2px(6) * scale);
      tvSubtitle.requestLayout();

      tvSubtitle.setTextSize(12 * scale);
      ((MarginLayoutParams) tvSubtitle.getLayoutParams()).topMargin = (int) (dp2px(6) * scale);
      tvSubtitle.requestLayout();

      llBtnContainer.getLayoutParams().height = (int) (dp2px(30) * scale);
      ((MarginLayoutParams) llBtnContainer.getLayoutParams()).topMargin = (int) (dp2px(12) * scale);
      llBtnContainer.requestLayout();

      // Both buttons get the same scaled width, text size and corner; only btn2 also gets a left
      // margin that spaces it from btn1.
      btn1.getLayoutParams().width  = (int) (dp2px(92) * scale);
      btn1.setTextSize(14 * scale);
      btn1.setCorner(dp2px(20) * scale);
      btn1.requestLayout();

      btn2.getLayoutParams().width  = (int) (dp2px(92) * scale);
      btn2.setTextSize(14 * scale);
      btn2.setCorner(dp2px(20) * scale);
      ((MarginLayoutParams) btn2.getLayoutParams()).leftMargin = (int) (dp2px(12) * scale);
      btn2.requestLayout();

    }
  }

  /**
   * Default, and any Type not matched below, uses the generic error picture.
   */
  private Drawable getDrawableByType(Type type) {
    Drawable drawable = getResources().getDrawable(R.drawable.erpic_error);
    if (type == Type.BizEmpty) {
      drawable = getResources().getDrawable(R.drawable.erpic_nodata);
    } else if (type == Type.NetworkError) {
      drawable = getResources().getDrawable(R.drawable.erpic_nonetwork);
    } else if (type == Type.NoResult) {
      drawable = getResources().getDrawable(R.drawable.erpic_noresult);
    }
    return drawable;
  }

  /**
   * Replaces the picture even if one was set through fev_img or setImage.
   */
  public void setType(Type type) {
    this.type = type;
    ivBg.setImageDrawable(getDrawableByType(type));
  }

  /**
   * Scaling takes effect immediately, because autoScale reads the child layout params that init
   * already created.
   */
  public void setDesignWidth(float designWidth) {
    this.designWidth = designWidth;
    autoScale();
  }

  public void setImage(Drawable img) {
    ivBg.setImageDrawable(img);
  }
  public void setImage(int resId){
    ivBg.setImageResource(resId);
  }

  /**
   * Unlike the attribute path, this also makes the title visible again when the text is non-empty.
   */
  public void setTitle(String title) {
    tvTitle.setText(title);
    tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
  }

  public void setSubtitle(String subtitle) {
    tvSubtitle.setText(subtitle);
    tvSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
  }

  /**
   * Sets only the text; visibility of the button and of the row is left unchanged.
   */
  public void setBtn1Text(String text) {
    btn1.setText(text);
  }

  public void setBtn2Text(String text) {
    btn2.setText(text);
  }

  public void setOnBtn1ClickListener(OnClickListener listener) {
    btn1.setOnClickListener(listener);
  }

  public void setOnBtn2ClickListener(OnClickListener listener) {
    btn2.setOnClickListener(listener);
  }

  /**
   * The codes match the integer values of the fev_type attribute that initAttrs reads.
   */
  public enum Type {
    Default(0),
    BizEmpty(1),
    NetworkError(2),
    NoResult(3);
    public int code;

    Type(int code){
      this.code = code;
    }

    /**
     * A linear search over the constants; any code without a match returns Default rather than
     * throwing.
     */
    public static Type valueOf(int code) {
      for (Type type : Type.values()) {
        if (type.code == code) {
          return type;
        }
      }
      return Default;
    }
  }
}
