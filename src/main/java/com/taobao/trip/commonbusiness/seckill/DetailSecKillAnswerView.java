/*
 * Builds a quiz view that gates a flash-sale purchase: a question image, a row of empty answer
 * tiles, a four-column grid of choice buttons, a hidden resubmit button and a centred progress
 * spinner. initData fills these from a SeckillQstBean. Tapping a choice writes it into the current
 * tile and moves the cursor to the first empty tile, and tapping a filled tile undoes that choice.
 * Once every tile holds text, submitOrder joins the tiles into one answer string, asks Seckill to
 * check stock with it, and on code 2 creates the order. Network callbacks post to a main-looper
 * Handler for toasts, spinner and button changes, buyLock keeps one check or order in flight, and
 * result codes go on to the handler given to setSeckillMessageHandler.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购答题对话框
 */
public abstract class DetailSecKillAnswerView extends RelativeLayout {

	/**
	 * Message codes handled by mHandler; every UI change caused by a network callback goes through
	 * one of these so it runs on the main thread.
	 */
	private static final int SHOW_TOAST = 1;// 处理toast
	private static final int CLOSE_MASK = 2;// 关闭抢购加载中对话框
	private static final int SHOW_MASK = 3;// 开启抢购加载中对话框
	public static final int TO_PLAY = 4;// 处理按钮
	private static final int SHOW_SUBMIT = 5;// 展示抢购确认按钮

	private final int ZERO = 0;// 0参数
	private final int LEFT_MARGIN = 30;// 答案版左间距
	/**
	 * SELECTED_* colours grey out a choice that has been placed in a tile; SELECT_* colours
	 * restore it when the choice is undone.
	 */
	private final int SELECTED_COLOR = Color.rgb(221, 221, 221);// 选择颜色
	private final int SELECTED_TEXT_COLOR = Color.rgb(187, 187, 187);// 选择字颜色
	private final int SELECT_TEXT_COLOR = Color.rgb(76, 81, 91);// 普通字颜色
	private final int SELECT_COLOR = Color.rgb(244, 244, 244);// 普通颜色
	private final int TB_BACKGROUP_COLOR = Color.rgb(228, 228, 228);// 答案表格分隔线颜色

	/**
	 * View ids used only as anchors for RelativeLayout rules: the grid is placed left-aligned with
	 * the question column and above the submit bar.
	 */
	private static final int LINEARLAYOUT_ID = 1;// 问题层ID
	private static final int SUBMIT_ANSWER_LINEARLAYOUT_ID = 2;// 确认答题层ID

	/**
	 * Set by showToast and cleared when mHandler shows the toast, so it is true while a toast is
	 * still queued; code -6 checks it to avoid stacking its own toast on top.
	 */
	private boolean once = false;

	private float density;// 密度
	private float textSize;// 文本大小
	private RefreshStockBusiness mRefreshStockBusiness;

	private int screenWidth;// 屏幕宽度
	private int answerWidth;// 答案格宽度

	/**
	 * answerbording has an orange-red stroke and marks the tile that will receive the next choice;
	 * answerbord has a grey stroke and is used on every other tile.
	 */
	private GradientDrawable answerbording;
	private GradientDrawable answerbord;

	public Button submitAnswer;// 确认答案按钮

	private ImageView imageView;// 图片对象

	public Context mContext;
	public View mProgressBar;

	/**
	 * One EditText per answer character, in answer order; submitOrder concatenates their texts in
	 * this order.
	 */
	private List<EditText> answer = new ArrayList<EditText>();// 答案格
    private GridView selectView;// 选择格
	private LinearLayout answerLayout;

	/**
	 * Index into answer of the highlighted tile; equals answer.size() after the last tile is
	 * filled, which the bounds checks in the tap handlers rely on.
	 */
	private int currAnswerIndex = 0;// 当前答案格号

	private Seckill mSeckill;

	private Boolean canClick = false;

	private SeckillMessageHandler mSeckillMessageHandler;

	/**
	 * True from the moment a stock check is sent until its result (other than 2 or -6) or the
	 * order result arrives; submitOrder returns early while it is set.
	 */
	private boolean buyLock = false;

	public DetailSecKillAnswerView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.setBackgroundColor(Color.rgb(234, 234, 234));
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Text size is 24 dp in pixels. Tile size is a quarter of the screen width (integer
		// division) times 0.67, rounded up: a 1080 px screen gives 270 * 0.67 = 180.9, so 181 px.
		screenWidth = dm.widthPixels;
		density = dm.density;
		textSize = 24 * density;
		answerWidth = (int) Math.ceil(screenWidth / 4 * 0.67);
		answerbording = new GradientDrawable();
		answerbording.setColor(Color.WHITE);
		answerbording.setStroke((int) Math.ceil(density),
				Color.rgb(251, 61, 8));
		answerbord = new GradientDrawable();
		answerbord.setColor(Color.WHITE);
		answerbord
				.setStroke((int) Math.ceil(density), Color.rgb(193, 193, 193));
        // initView must run first so the spinner, added after it, is the last child and is drawn
        // on top of the question, grid and submit bar.
        initView();
        initProgressView();

		if(mProgressBar != null){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			mProgressBar.setLayoutParams(layoutParams);
			mProgressBar.setVisibility(View.GONE);
		}
        addView(mProgressBar);
	}

	public DetailSecKillAnswerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public DetailSecKillAnswerView(Context context) {
		this(context, null);
		mContext = context;
	}

	private void initView() {
		appMonitorMiaoStat(5);
		// ql is 40 dp in pixels; it is the padding of the question column, and the image is twice
		// it tall (80 dp) with the tile row half of it (20 dp) below.
		int ql = (int) Math.ceil((40 * density));
		LinearLayout qListLayout = new LinearLayout(getContext());
		qListLayout.setId(LINEARLAYOUT_ID);
		qListLayout.setOrientation(LinearLayout.VERTICAL);
		qListLayout.setGravity(Gravity.CENTER);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		qListLayout.setLayoutParams(layoutParams);
		qListLayout.setPadding(ql, ql, ql, ql);
		addView(qListLayout);

		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(answerbord);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ql * 2));
		qListLayout.addView(imageView);

		answerLayout = new LinearLayout(getContext());
		answerLayout.setOrientation(LinearLayout.HORIZONTAL);
		answerLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams wclp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wclp.topMargin = ql / 2;
		answerLayout.setLayoutParams(wclp);
		qListLayout.addView(answerLayout);

		// Bottom bar, 50 dp tall, holding the resubmit button; it carries id 2 so the grid can sit
		// above it.
		LinearLayout submitAnswerLayout = new LinearLayout(getContext());
		submitAnswerLayout.setId(SUBMIT_ANSWER_LINEARLAYOUT_ID);
		submitAnswerLayout.setGravity(Gravity.CENTER);
		submitAnswerLayout.setBackgroundColor(SELECT_COLOR);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math
				.ceil((50 * density)));
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		submitAnswerLayout.setLayoutParams(layoutParams3);
		addView(submitAnswerLayout);
		initSubmitAnswerButton();
		submitAnswerLayout.addView(submitAnswer);

		int spanheigth = (int) Math.ceil(10 * density);
		selectView = new GridView(getContext());
		selectView.setNumColumns(4);
		selectView.setGravity(Gravity.CENTER);
		selectView.setVerticalSpacing(0);
		selectView.setHorizontalSpacing(0);
		selectView.setCacheColorHint(Color.TRANSPARENT);
		selectView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		selectView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, LINEARLAYOUT_ID);
		layoutParams2.addRule(RelativeLayout.ABOVE, SUBMIT_ANSWER_LINEARLAYOUT_ID);
		selectView.setLayoutParams(layoutParams2);
		addView(selectView);
	}


	/**
	 * 初始化数据
	 */
	public void initData(SeckillQstBean bean) {
		// Order matters only in that each step fills its own child view; getLen sets how many
		// tiles are appended to answer and answerLayout.
		initAnswerImage(bean.getQst());
		initAnswerView(bean.getLen());
		initSelectView(bean.getTip());
	}

	/**
	 * Subclasses supply image loading; it receives the question string from the bean as the URL
	 * and the question ImageView to fill.
	 */
	public abstract void loadImageDrawable(String url, ImageView imageView);

	/**
	 * 初始化题目图片
	 */
	private void initAnswerImage(String question) {
		loadImageDrawable(question, imageView);
	}

	/**
	 * 初始化选择项
	 */
	private void initSelectView(final List<String> list) {
		selectView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// A null list yields an empty grid, so getItem and getView, which use list
				// directly, are not reached for it.
				return null == list ? ZERO : list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int spanheigth = (int) Math.ceil(10 * density);
				boolean divTop, divBottom, divLeft, divRight;
				View topView, bottomView, rightView, leftView;
				RelativeLayout relativeLayout;
                CompoundButton compoundButton;
				if (convertView == null) {
					relativeLayout = new RelativeLayout(getContext());
					convertView = relativeLayout;
					convertView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							answerWidth));

					// CompoundButton is abstract, hence the empty anonymous subclass; it is used
					// only as a tappable text cell, and its click goes to compoundButtonChecked.
					compoundButton = new CompoundButton(getContext()) {
					};
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					compoundButton.setLayoutParams(rlp);
					compoundButton.setTextColor(Color.BLACK);
					compoundButton.setBackgroundColor(SELECT_COLOR);
					TextPaint paint = compoundButton.getPaint();
					paint.setTextSize(textSize);
					paint.setColor(Color.rgb(76, 81, 91));
					compoundButton.setGravity(Gravity.CENTER);
					compoundButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
                            CompoundButton cb = (CompoundButton) v;
							compoundButtonChecked(cb);
						}
					});
					relativeLayout.addView(compoundButton);

					// The four divider views, each (int) density pixels thick, are added after the
					// button in the order top, left, right, bottom; the recycled branch below
					// reads them back by those child indexes, so this order must not change.
					topView = new View(getContext());
					RelativeLayout.LayoutParams rlpTop = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (int)density);
					rlpTop.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
					topView.setLayoutParams(rlpTop);
					topView.setBackgroundColor(TB_BACKGROUP_COLOR);
					relativeLayout.addView(topView);

					leftView = new View(getContext());
					RelativeLayout.LayoutParams rlpLeft = new RelativeLayout.LayoutParams(
							(int) density,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rlpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					leftView.setLayoutParams(rlpLeft);
					leftView.setBackgroundColor(TB_BACKGROUP_COLOR);
					relativeLayout.addView(leftView);

					rightView = new View(getContext());
					RelativeLayout.LayoutParams rlpRight = new RelativeLayout.LayoutParams(
							(int) density,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rlpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					rightView.setLayoutParams(rlpRight);
					rightView.setBackgroundColor(TB_BACKGROUP_COLOR);
					relativeLayout.addView(rightView);

					bottomView = new View(getContext());
					RelativeLayout.LayoutParams rlpBottom = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							(int) density);
					rlpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					bottomView.setLayoutParams(rlpBottom);
					bottomView.setBackgroundColor(TB_BACKGROUP_COLOR);
					relativeLayout.addView(bottomView);
				} else {
					relativeLayout = (RelativeLayout) convertView;
					compoundButton = (CompoundButton) relativeLayout.getChildAt(0);
					topView = relativeLayout.getChildAt(1);
					leftView = relativeLayout.getChildAt(2);
					rightView = relativeLayout.getChildAt(3);
					bottomView = relativeLayout.getChildAt(4);
				}

				// Outer edges of the grid get no divider so only inner lines show. With 4 columns
				// and 10 items, position 5 is row 1, column 1: top shown (5/4 = 1), left shown,
				// right shown (6 % 4 = 2), bottom shown ((10-5-1)/4 = 1); position 7 hides its
				// right divider (8 % 4 = 0) and its bottom one ((10-7-1)/4 = 0, as no item sits
				// below it).
				divTop = (position / 4 != 0);
				divLeft = (position % 4 != 0);
				divRight = ((position + 1) % 4 != 0);
				divBottom = ((getCount() - position - 1) / 4 != 0);

				if (divTop) {
					topView.setVisibility(View.VISIBLE);
				} else {
					topView.setVisibility(View.GONE);
				}

				if (divLeft) {
					leftView.setVisibility(View.VISIBLE);
				} else {
					leftView.setVisibility(View.GONE);
				}

				if (divRight) {
					rightView.setVisibility(View.VISIBLE);
				} else {
					rightView.setVisibility(View.GONE);
				}

				if (divBottom) {
					bottomView.setVisibility(View.VISIBLE);
				} else {
					bottomView.setVisibility(View.GONE);
				}

				compoundButton.setText(list.get(position));
				// The tag holds the choice text; compoundButtonChecked copies it into the tile.
				compoundButton.setTag(list.get(position));

				return convertView;
			}
		});
	}

	/**
	 * 初始化答案格
	 */
	private void initAnswerView(int size) {
		// Sizes are answerWidth square; LEFT_MARGIN is applied as raw pixels, not scaled by
		// density.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				answerWidth, answerWidth);
		llp.gravity = Gravity.CENTER;
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				llp.leftMargin = LEFT_MARGIN;
			}
			EditText editText = new EditText(getContext());
			editText.setFocusable(false);
			editText.setGravity(Gravity.CENTER);
			editText.setLayoutParams(llp);
			// Tile 0 starts highlighted because currAnswerIndex starts at 0.
			editText.setBackgroundDrawable(i == 0 ? answerbording : answerbord);
			editText.setOnClickListener(anwerListener);
			editText.getPaint().setTextSize(textSize);
			answerLayout.addView(editText);
			answer.add(editText);
		}

	}

	/**
	 * 选择事件
	 */
	private void compoundButtonChecked(CompoundButton buttonView) {
		if (null == answer && !canClick) {
			return;
		}
		// Once all tiles are full currAnswerIndex equals answer.size(), so further choice taps end
		// here.
		if (currAnswerIndex < 0 || currAnswerIndex >= answer.size()) {
			return;
		}
		EditText questionedit = answer.get(currAnswerIndex);
		if (null == questionedit || null == questionedit.getText()) {
			return;
		}
		// A filled tile is never overwritten; the user must tap it first to clear it.
		if (!TextUtils.isEmpty(questionedit.getText().toString())) {
			return;
		}
		questionedit.setText(buttonView.getTag().toString());
		// The tag links the tile back to the choice button and its own index, so a later tap on
		// the tile can re-enable that button and move the cursor back.
		SelectedAnswer selectedAnswer = new SelectedAnswer();
		selectedAnswer.index = currAnswerIndex;
		selectedAnswer.view = buttonView;
		questionedit.setBackgroundDrawable(answerbord);
		buttonView.setBackgroundColor(SELECTED_COLOR);
		buttonView.getPaint().setColor(SELECTED_TEXT_COLOR);
		buttonView.setEnabled(false);
		questionedit.setTag(selectedAnswer);
		// Searches from index 0, not from the current tile, so a gap left by an undone tile is
		// filled before later tiles.
		int i = getNextAnswer(-1);
		
		if (i < answer.size()) {
			currAnswerIndex = i;
			answer.get(currAnswerIndex).setBackgroundDrawable(answerbording);
		}
		// Called after every placement; it returns at once unless all tiles now hold text, so the
		// last placement sends the answer.
		submitOrder();
	}

	private int getNextAnswer(int currAnwer) {
		// Recursively skips filled tiles and returns the first empty index, or answer.size() when
		// all are filled. With 4 tiles where 0 and 1 are filled, getNextAnswer(-1) checks 0, then
		// 1, and returns 2.
		int nextAnser = currAnwer + 1;
		if (nextAnser < 0 || nextAnser >= answer.size()) {
			return nextAnser;
		}
		EditText answerEdit = answer.get(nextAnser);
		if (answerEdit.getText() != null
				&& !TextUtils.isEmpty(answerEdit.getText().toString())) {
			return getNextAnswer(nextAnser);
		}
		return nextAnser;
	}

	class SelectedAnswer {
		public View view;
		public Integer index;
	}

	OnClickListener anwerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null == v) {
				return;
			}
			// Only tiles that have received a choice carry a SelectedAnswer tag; taps on other
			// tiles do nothing.
			Object tag = v.getTag();
			if (!(tag instanceof SelectedAnswer)) {
				return;
			}
			if (!(v instanceof EditText)) {
				return;
			}
			SelectedAnswer answer = (SelectedAnswer) tag;
			if (null != answer.index
					&& answer.index < DetailSecKillAnswerView.this.answer
							.size() && currAnswerIndex < DetailSecKillAnswerView.this.answer.size()) {
				// Unhighlights the previous cursor tile, empties the tapped one and makes it
				// current; the choice button is restored to normal colours and enabled so it can
				// be placed again.
				DetailSecKillAnswerView.this.answer.get(currAnswerIndex)
						.setBackgroundDrawable(answerbord);
				((EditText) v).setText("");
				currAnswerIndex = answer.index;
				if(answer.view != null){
					answer.view.setBackgroundColor(SELECT_COLOR);
					answer.view.setEnabled(true);
					if(answer.view instanceof Button){
						((Button)answer.view).getPaint().setColor(DetailSecKillAnswerView.this.SELECT_TEXT_COLOR);
					}
				}
			}
			// Reached for any tagged tile, so the tapped tile is highlighted even when the index
			// checks above fail.
			v.setBackgroundDrawable(answerbording);
		}
	};

	OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null == v) {
				return;
			}
			// Acts only for a view whose id is 2, the submit bar's id.
			if (v.getId() != SUBMIT_ANSWER_LINEARLAYOUT_ID) {
				return;
			}
			submitOrder();
		}
	};

	private void submitOrder() {
		if (null == answer) {
			return;
		}
		String answerStr = "";
		// Any empty tile ends the method, so nothing is sent until every tile is filled. Tiles
		// "A", "B", "C" give answerStr "ABC".
		for (EditText edit : answer) {
			if (edit.getText() == null
					|| TextUtils.isEmpty(edit.getText().toString())) {
				return;
			}
			answerStr += edit.getText().toString();
		}
		if(buyLock){
			return;
		}
		// buyLock stops a second refreshStock while one is in flight, because submitOrder is also
		// called after every tile tap. It is cleared by the createOrder callback, by TO_PLAY, by
		// the resubmit button, or when the stock check returns any code other than 2 or -6.
		buyLock = true;
		showMask();
		final String myAs = answerStr;
		// The context is cast to Activity, so this view must be created with an Activity context.
		Seckill.getInstance().refreshStock((Activity) mContext, answerStr, new SeckillMessageHandler() {
			@Override
			public void handleMessage(int code) {
				closeMask();
				UniApi.getLogger().d("seckill", "DetailSecKillAnswerView:handleMessage:"+code);
				switch (code) {
                case -100:
                    showToast(server_busy);
                    break;
				// -6 returns early: buyLock stays set, the code is not forwarded and the submit
				// bar is not hidden; instead SHOW_SUBMIT reveals the button, whose click clears
				// the lock and resubmits.
				case -6:
					if (!once) {// 优先提示once
						showToast(seckill_detail_stock_resubmit);
					}
					mHandler.sendEmptyMessage(SHOW_SUBMIT);
					return;
				case -5:
					showToast(server_busy);
					appMonitorMiao("AnswerWrong");//回答错误
					break;
				case -4:
					showToast(seckill_unknown_error);
					break;
				case -2:
					showToast(seckill_detail_stock_zero);
					break;
				case -1:
					// 未开始
					showToast(seckill_detail_stock_before);
					break;
				case -3:
					// 已秒完
					showToast(seckill_detail_stock_sku_zero);
					break;
				// Only code 2 keeps buyLock set, because buy takes over the lock and clears it
				// when the order result arrives.
				case 2:
					buy(myAs);
					appMonitorMiao("AnswerOK");//正确答案
					break;
				default:
					break;
				}
				if (code != 2) {
					buyLock = false;
				}
				if(code != -5){// -5不转发给外部处理
					if(mSeckillMessageHandler != null){
						mSeckillMessageHandler.handleMessage(code);
					}
				}
				// Runs for every code except -6, hiding any resubmit button that a previous -6
				// showed.
				if (submitAnswer != null) {
					submitAnswer.setVisibility(View.GONE);
				}
			}
		});
	}
	private void appMonitorMiao(String eventPage) {
		try {
			// Monitoring failures are caught and logged so they never interrupt the purchase flow.
			AppMonitor.Alarm.commitSuccess("Page_Miao", eventPage);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
	}
	private void appMonitorMiaoStat(int status) {
		try {
			// Reports a status number under Page_Miao: 5 when the view is built and 6 when it
			// leaves the window.
			AppMonitor.Stat.commit("Page_Miao", "android_miao_status",null,MeasureValueSet.create().setValue("status",status));
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}
	}
	private void buy(String result) {
		// The order callback always closes the spinner, clears buyLock and forwards the code to
		// the listener; -5 also shows the busy toast.
		Seckill.getInstance().createOrder(result, new SeckillMessageHandler() {
			@Override
			public void handleMessage(int code) {
				closeMask();
				buyLock = false;
				if(code == -5){
					showToast(server_busy);
					if(mSeckillMessageHandler != null){
						mSeckillMessageHandler.handleMessage(code);
					}
				}else{
					if(mSeckillMessageHandler != null){
						mSeckillMessageHandler.handleMessage(code);
					}
				}
			}
		});
	}

	private void showMask() {
		// Spinner changes are posted rather than applied here because callers include network
		// callbacks.
		Message msg = new Message();
		msg.what = SHOW_MASK;
		mHandler.sendMessage(msg);
	}

	private void showToast(int res) {
		showToast(getResources().getString(res));
	}

	private void showToast(String toastText) {
		once = true;
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		msg.obj = toastText;
		mHandler.sendMessage(msg);
	}

	private void closeMask() {
		Message msg = new Message();
		msg.what = CLOSE_MASK;
		mHandler.sendMessage(msg);
	}

	public void initProgressView(){
		// Creates the spinner only if none exists; the constructor relies on this to set layout
		// params and hide it before adding it.
		if(mProgressBar == null){
			mProgressBar = (new ProgressBar(getContext()));
		}
	}


	public void initSubmitAnswerButton(){
		// The button starts hidden and gets no click listener until SHOW_SUBMIT; it is 116 dp wide
		// and ellipsizes long text.
		if(submitAnswer == null){
			submitAnswer = new Button(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) Math.ceil((116 * density)),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) Math.ceil((5 * density));
			layoutParams.bottomMargin = (int) Math.ceil((1 * density));
			submitAnswer.setLayoutParams(layoutParams);
			submitAnswer.setVisibility(View.GONE);
			submitAnswer.setText("立即秒杀");
			submitAnswer.setTextColor(Color.BLACK);
			submitAnswer.setGravity(Gravity.CENTER);
			submitAnswer.getPaint().setTextSize(20 * density);
			submitAnswer.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	private void showProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		appMonitorMiaoStat(6);//退页
	}
	public void setSeckillMessageHandler(SeckillMessageHandler listener){
		mSeckillMessageHandler = listener;

	}
	/**
	 * Toast texts keyed by result code in the trailing comments; -4 and -5 show the same message.
	 */
	private final String seckill_detail_stock_zero = "该宝贝已秒完";//-2
	private final String seckill_detail_stock_before = "秒杀尚未开始";//-1
	private final String seckill_detail_stock_sku_zero = "该组合已秒完，请重新选择";//-3
	private final String server_busy = "亲，系统繁忙，请稍后重试";//-5
	private final String seckill_detail_stock_resubmit = "亲, 人多拥挤请立即秒杀";//-6
	private final String seckill_unknown_error = "亲，系统繁忙，请稍后重试";//-4
	private final String seckill_json_unparsed = "亲，系统繁忙，请稍后重试";
	/**
	 * Bound to the main looper, so messages posted from any thread update views on the UI thread;
	 * the switch runs after the normal dispatch.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case TO_PLAY:
					// A TO_PLAY message clears the lock and forwards TO_PLAY itself to the
					// listener.
					buyLock = false;
					if(mSeckillMessageHandler != null){
						mSeckillMessageHandler.handleMessage(TO_PLAY);
					}
					break;
				case SHOW_TOAST:
					hideProgress();
					// Any toast also hides the spinner; once is cleared only after the toast is
					// shown.
					UIHelper.toast(DetailSecKillAnswerView.this.getContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT);
					once = false;
					break;
				case CLOSE_MASK:
					hideProgress();
					break;
				case SHOW_MASK:
					showProgress();
					break;
				case SHOW_SUBMIT:
					submitAnswer.setVisibility(View.VISIBLE);
					// A fresh listener is set on each -6 result; the click clears buyLock before
					// calling submitOrder so the resubmission is not blocked, and reuses the
					// answer still in the tiles.
					submitAnswer.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							buyLock = false;
							submitAnswer.setVisibility(View.INVISIBLE);
							submitOrder();
						}
					});
					break;
			}
		}
	};
}
