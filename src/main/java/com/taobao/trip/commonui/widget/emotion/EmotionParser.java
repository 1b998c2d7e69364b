/*
 * Maps bracketed emotion keys such as "[微笑]" to drawable resources and turns such text into image
 * spans. Each EmotionIdentifier constant holds a key, a large and a small resource id, a panel
 * group and an order. When the class loads, every key goes into sEmotionMapping and into one
 * alternation regex, sPattern. The parser overloads scan text with that regex and lay an ImageSpan
 * over each match: the small drawable at its own size, the small drawable at a given square size,
 * or the large one. The four-argument form first truncates long text without cutting a key, and
 * isCheckAllEmotion and linkEmotionForEditText reuse the same mapping.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionParser {

	/**
	 * Every key begins with this char and ends with EMOTION_END_CHAR, and isCheckAllEmotion relies
	 * on that to split a string into keys.
	 */
	public final static char EMOTION_START_CHAR = '[';
	public final static char EMOTION_END_CHAR = ']';

	/**
	 * Panel groups: the visible list sorts EGROUP_WW (0) entries before EGROUP_DEFAULT (1)
	 * entries.
	 */
	public final static int EGROUP_WW = 0;
	public final static int EGROUP_DEFAULT = 1;

	/**
	 * One constant per supported key. Within each group the order argument, not the constant's
	 * name, decides panel position: wwe_005 has order 83, so it comes after wwe_082 (order 82).
	 */
	public enum EmotionIdentifier {
		// WWE
		wwe_001(EGROUP_WW, "[微微笑]", R.drawable.wwe_b_001, R.drawable.wwe_001, 1),
		wwe_002(EGROUP_WW, "[羞羞]", R.drawable.wwe_b_002, R.drawable.wwe_002, 2),
		wwe_003(EGROUP_WW, "[吐舌头]", R.drawable.wwe_b_003, R.drawable.wwe_003, 3),
		wwe_004(EGROUP_WW, "[偷笑]", R.drawable.wwe_b_004, R.drawable.wwe_004, 4),
		wwe_006(EGROUP_WW, "[哈哈大笑]", R.drawable.wwe_b_006, R.drawable.wwe_006, 6),
		wwe_008(EGROUP_WW, "[飞吻]", R.drawable.wwe_b_008, R.drawable.wwe_008, 8),
		wwe_009(EGROUP_WW, "[安慰一下]", R.drawable.wwe_b_009, R.drawable.wwe_009, 9),
		wwe_011(EGROUP_WW, "[加油]", R.drawable.wwe_b_011, R.drawable.wwe_011, 11),
		wwe_012(EGROUP_WW, "[耶]", R.drawable.wwe_b_012, R.drawable.wwe_012, 12),
		wwe_014(EGROUP_WW, "[亲一个]", R.drawable.wwe_b_014, R.drawable.wwe_014, 14),
		wwe_015(EGROUP_WW, "[花痴]", R.drawable.wwe_b_015, R.drawable.wwe_015, 15),
		wwe_016(EGROUP_WW, "[露齿笑]", R.drawable.wwe_b_016, R.drawable.wwe_016, 16),
		wwe_019(EGROUP_WW, "[算下账]", R.drawable.wwe_b_019, R.drawable.wwe_019, 19),
		wwe_023(EGROUP_WW, "[天使]", R.drawable.wwe_b_023, R.drawable.wwe_023, 23),
		wwe_027(EGROUP_WW, "[色情狂]", R.drawable.wwe_b_027, R.drawable.wwe_027, 27),
		wwe_031(EGROUP_WW, "[疑问]", R.drawable.wwe_b_031, R.drawable.wwe_031, 31),
		wwe_033(EGROUP_WW, "[无聊发呆]", R.drawable.wwe_b_033, R.drawable.wwe_033,
				33),
		wwe_036(EGROUP_WW, "[小样]", R.drawable.wwe_b_036, R.drawable.wwe_036, 36),
		wwe_037(EGROUP_WW, "[摇头]", R.drawable.wwe_b_037, R.drawable.wwe_037, 37),
		wwe_040(EGROUP_WW, "[傻傻笑]", R.drawable.wwe_b_040, R.drawable.wwe_040, 40),
		wwe_041(EGROUP_WW, "[不会吧]", R.drawable.wwe_b_041, R.drawable.wwe_041, 41),
		wwe_043(EGROUP_WW, "[流汗]", R.drawable.wwe_b_043, R.drawable.wwe_043, 43),
		wwe_045(EGROUP_WW, "[困了]", R.drawable.wwe_b_045, R.drawable.wwe_045, 45),
		wwe_049(EGROUP_WW, "[眼泪掉下来]", R.drawable.wwe_b_049, R.drawable.wwe_049,
				49),
		wwe_051(EGROUP_WW, "[痛哭]", R.drawable.wwe_b_051, R.drawable.wwe_051, 51),
		wwe_064(EGROUP_WW, "[鄙视你]", R.drawable.wwe_b_064, R.drawable.wwe_064, 64),
		wwe_065(EGROUP_WW, "[大怒]", R.drawable.wwe_b_065, R.drawable.wwe_065, 65),
		wwe_069(EGROUP_WW, "[恭喜发财]", R.drawable.wwe_b_069, R.drawable.wwe_069,
				69),
		wwe_071(EGROUP_WW, "[老大]", R.drawable.wwe_b_071, R.drawable.wwe_071, 71),
		wwe_072(EGROUP_WW, "[邪恶]", R.drawable.wwe_b_072, R.drawable.wwe_072, 72),
		wwe_077(EGROUP_WW, "[惊声尖叫]", R.drawable.wwe_b_077, R.drawable.wwe_077,
				77),
		wwe_081(EGROUP_WW, "[成交]", R.drawable.wwe_b_081, R.drawable.wwe_081, 81),
		wwe_082(EGROUP_WW, "[拍手]", R.drawable.wwe_b_082, R.drawable.wwe_082, 82),
		wwe_005(EGROUP_WW, "[爱慕]", R.drawable.wwe_b_005, R.drawable.wwe_005, 83),
		wwe_010(EGROUP_WW, "[抱抱]", R.drawable.wwe_b_010, R.drawable.wwe_010, 84),
		wwe_013(EGROUP_WW, "[你牛]", R.drawable.wwe_b_013, R.drawable.wwe_013, 85),
		wwe_024(EGROUP_WW, "[拜拜]", R.drawable.wwe_b_024, R.drawable.wwe_024, 86),
		wwe_054(EGROUP_WW, "[委屈]", R.drawable.wwe_b_054, R.drawable.wwe_054, 87),
		wwe_068(EGROUP_WW, "[学习雷锋]", R.drawable.wwe_b_068, R.drawable.wwe_068,
				88),
		wwe_073(EGROUP_WW, "[约架啊]", R.drawable.wwe_b_073, R.drawable.wwe_073, 89),

		// 默认
		emotion_001("[哈哈]", R.drawable.emotion_001,
				R.drawable.emotion_small_001, 0), emotion_002("[苦笑]",
				R.drawable.emotion_002, R.drawable.emotion_small_002, 1), emotion_003(
				"[晕]", R.drawable.emotion_003, R.drawable.emotion_small_003, 2), emotion_004(
				"[亲亲]", R.drawable.emotion_004, R.drawable.emotion_small_004, 3), emotion_005(
				"[色眯眯]", R.drawable.emotion_005, R.drawable.emotion_small_005, 4), emotion_006(
				"[害羞]", R.drawable.emotion_006, R.drawable.emotion_small_006, 5), emotion_007(
				"[调皮]", R.drawable.emotion_007, R.drawable.emotion_small_007, 6), emotion_008(
				"[微笑]", R.drawable.emotion_008, R.drawable.emotion_small_008, 7), emotion_009(
				"[可爱]", R.drawable.emotion_009, R.drawable.emotion_small_009, 8), emotion_010(
				"[疑惑]", R.drawable.emotion_010, R.drawable.emotion_small_010, 9), emotion_011(
				"[暴汗]", R.drawable.emotion_011, R.drawable.emotion_small_011, 10), emotion_058(
				"[闭嘴]", R.drawable.emotion_058, R.drawable.emotion_small_058, 11), emotion_057(
				"[欠揍]", R.drawable.emotion_057, R.drawable.emotion_small_057, 12), emotion_012(
				"[抠鼻屎]", R.drawable.emotion_012, R.drawable.emotion_small_012, 13), emotion_013(
				"[伤心]", R.drawable.emotion_013, R.drawable.emotion_small_013, 14), emotion_014(
				"[傻笑]", R.drawable.emotion_014, R.drawable.emotion_small_014, 15), emotion_046(
				"[咸蛋超人]", R.drawable.emotion_046, R.drawable.emotion_small_046,
				16), emotion_047("[浮云]", R.drawable.emotion_047,
				R.drawable.emotion_small_047, 17), emotion_0141("[囧]",
				R.drawable.emotion_0141, R.drawable.emotion_small_0141, 18), emotion_041(
				"[乌鸦]", R.drawable.emotion_041, R.drawable.emotion_small_041, 19), emotion_059(
				"[便便]", R.drawable.emotion_059, R.drawable.emotion_small_059, 20), emotion_015(
				"[怒]", R.drawable.emotion_015, R.drawable.emotion_small_015, 21), emotion_016(
				"[暴怒]", R.drawable.emotion_016, R.drawable.emotion_small_016, 22), emotion_017(
				"[惊恐]", R.drawable.emotion_017, R.drawable.emotion_small_017, 23), emotion_018(
				"[衰]", R.drawable.emotion_018, R.drawable.emotion_small_018, 24), emotion_0181(
				"[呕吐]", R.drawable.emotion_0181, R.drawable.emotion_small_0181, 25), emotion_019(
				"[大哭]", R.drawable.emotion_019, R.drawable.emotion_small_019, 26), emotion_020(
				"[困]", R.drawable.emotion_020, R.drawable.emotion_small_020, 27), emotion_021(
				"[得意]", R.drawable.emotion_021, R.drawable.emotion_small_021, 28), emotion_022(
				"[鼓掌]", R.drawable.emotion_022, R.drawable.emotion_small_022, 29), emotion_023(
				"[财迷]", R.drawable.emotion_023, R.drawable.emotion_small_023, 30), emotion_0231(
				"[酷]", R.drawable.emotion_0231, R.drawable.emotion_small_0231, 31), emotion_024(
				"[赞]", R.drawable.emotion_024, R.drawable.emotion_small_024, 32), emotion_025(
				"[鄙视]", R.drawable.emotion_025, R.drawable.emotion_small_025, 33), emotion_026(
				"[胜利]", R.drawable.emotion_026, R.drawable.emotion_small_026, 34), emotion_027(
				"[LOVE]", R.drawable.emotion_027, R.drawable.emotion_small_027, 35), emotion_028(
				"[OK]", R.drawable.emotion_028, R.drawable.emotion_small_028, 36), emotion_0281(
				"[握手]", R.drawable.emotion_0281, R.drawable.emotion_small_0281, 37), emotion_060(
				"[示爱]", R.drawable.emotion_060, R.drawable.emotion_small_060, 38), emotion_029(
				"[心动]", R.drawable.emotion_029, R.drawable.emotion_small_029, 39), emotion_030(
				"[心碎]", R.drawable.emotion_030, R.drawable.emotion_small_030, 40), emotion_031(
				"[猪头]", R.drawable.emotion_031, R.drawable.emotion_small_031, 41), emotion_032(
				"[火星人]", R.drawable.emotion_032, R.drawable.emotion_small_032, 42), emotion_056(
				"[骷髅头]", R.drawable.emotion_056, R.drawable.emotion_small_056, 43), emotion_042(
				"[菜刀]", R.drawable.emotion_042, R.drawable.emotion_small_042, 44), emotion_043(
				"[钞票]", R.drawable.emotion_043, R.drawable.emotion_small_043, 45), emotion_045(
				"[红包]", R.drawable.emotion_045, R.drawable.emotion_small_045, 46), emotion_044(
				"[购物]", R.drawable.emotion_044, R.drawable.emotion_small_044, 47), emotion_048(
				"[礼物]", R.drawable.emotion_048, R.drawable.emotion_small_048, 48), emotion_050(
				"[太阳]", R.drawable.emotion_050, R.drawable.emotion_small_050, 49), emotion_049(
				"[月亮]", R.drawable.emotion_049, R.drawable.emotion_small_049, 50), emotion_052(
				"[下雨]", R.drawable.emotion_052, R.drawable.emotion_small_052, 51), emotion_051(
				"[闪电]", R.drawable.emotion_051, R.drawable.emotion_small_051, 52), emotion_053(
				"[雪花]", R.drawable.emotion_053, R.drawable.emotion_small_053, 53), emotion_054(
				"[雨伞]", R.drawable.emotion_054, R.drawable.emotion_small_054, 54), emotion_055(
				"[灯泡]", R.drawable.emotion_055, R.drawable.emotion_small_055, 55), emotion_033(
				"[苹果]", R.drawable.emotion_033, R.drawable.emotion_small_033, 56), emotion_034(
				"[米饭]", R.drawable.emotion_034, R.drawable.emotion_small_034, 57), emotion_035(
				"[咖啡]", R.drawable.emotion_035, R.drawable.emotion_small_035, 58), emotion_036(
				"[蛋糕]", R.drawable.emotion_036, R.drawable.emotion_small_036, 59);
		

		/**
		 * Panel list built once when the enum loads. It holds every constant, since each is
		 * declared through a constructor that passes visible as true, and it is sorted by group
		 * and then by order.
		 */
		private static final EmotionIdentifier[] visibleEmotions;
		static {
			List<EmotionIdentifier> visibles = new ArrayList<EmotionParser.EmotionIdentifier>();
			for (EmotionIdentifier emotion : EmotionIdentifier.values()) {
				if (emotion.isVisibleInEmotionPanel) {
					visibles.add(emotion);
				}
			}
			// Sorts group 0 ahead of group 1 and by ascending order inside a group; for example
			// [微微笑] (group 0, order 1) precedes [哈哈] (group 1, order 0).
			Collections.sort(visibles, new Comparator<EmotionIdentifier>() {
				@Override
				public int compare(EmotionIdentifier lhs, EmotionIdentifier rhs) {
					if (lhs.egroup == rhs.egroup) {
						return lhs.order <= rhs.order ? -1 : 1;
					}
					return lhs.egroup <= rhs.egroup ? -1 : 1;
				}
			});
			visibleEmotions = new EmotionIdentifier[visibles.size()];
			for (int i = 0; i < visibles.size(); i++) {
				visibleEmotions[i] = visibles.get(i);
			}
		}

		/**
		 * The bracketed text that is matched and looked up, for example "[微笑]".
		 */
		private String key;
		/**
		 * Drawable used only when the large image is asked for: by getEmotionBigResourceIdByText
		 * and by parser with isBig true.
		 */
		private int resid;
		/**
		 * Drawable used by every other span builder here.
		 */
		private int smallresid;
		/**
		 * Panel position inside its group; it is only compared, never shown.
		 */
		private int order;
		private int egroup;
		private boolean isVisibleInEmotionPanel;

		/**
		 * Shorthand for default-group constants: sets the group to EGROUP_DEFAULT and marks the
		 * constant visible.
		 */
		EmotionIdentifier(String key, int resid, int smallresid, int order) {
			this(key, resid, smallresid, order, true);
		}

		EmotionIdentifier(String key, int resid, int smallresid, int order,
				boolean isVisible) {
			this(EGROUP_DEFAULT, key, resid, smallresid, order, isVisible);
		}

		/**
		 * Used by the WW constants: takes the given group and marks the constant visible.
		 */
		EmotionIdentifier(int egroup, String key, int resid, int smallresid,
				int order) {
			this(egroup, key, resid, smallresid, order, true);
		}

		/**
		 * All other constructors funnel into this one.
		 */
		EmotionIdentifier(int egroup, String key, int resid, int smallresid,
				int order, boolean isVisible) {
			this.key = key;
			this.resid = resid;
			this.smallresid = smallresid;
			this.order = order;
			this.isVisibleInEmotionPanel = isVisible;
			this.egroup = egroup;
		}

		public String key() {
			return key;
		}

		public int resid() {
			return resid;
		}

		public int smallresid() {
			return smallresid;
		}

		public int egroup() {
			return egroup;
		}

		/**
		 * Returns the sorted panel list built in the enum's static block.
		 */
		public static EmotionIdentifier[] visibleValues() {
			return visibleEmotions;
		}
	}

	/**
	 * Key-to-constant lookup. The textual order of these static initializers creates it before the
	 * static block below runs loadEmotion.
	 */
	private static HashMap<String, EmotionIdentifier> sEmotionMapping = new HashMap<String, EmotionIdentifier>(
			EmotionIdentifier.values().length);

	/**
	 * One regex that matches any key, built once from the enum.
	 */
	private static Pattern sPattern = getEmotionTextPatern();

	// 初始化
	static {
		loadEmotion();
	}

	/**
	 * Private, so the class cannot be instantiated; all members are static.
	 */
	private EmotionParser() {
	}

	/**
	 * Fills sEmotionMapping; a later constant with the same key would replace an earlier one.
	 */
	private static void loadEmotion() {
		for (EmotionIdentifier identifier : EmotionIdentifier.values()) {
			sEmotionMapping.put(identifier.key(), identifier);
		}
	}

	/**
	 * Builds "(k1|k2|...)" with each key quoted so '[' and ']' are taken literally. Every key ends
	 * at its first ']', so at most one key can match at a given position and the order of
	 * alternatives does not change results.
	 */
	public static Pattern getEmotionTextPatern() {
		StringBuilder regex = new StringBuilder();
		regex.append('(');
		for (EmotionIdentifier identifier : EmotionIdentifier.values()) {
			regex.append(Pattern.quote(identifier.key()));
			regex.append('|');
		}
		// Swaps the trailing '|' for the closing parenthesis, so "(A|B|" becomes "(A|B)".
		regex.replace(regex.length() - 1, regex.length(), ")");
		return Pattern.compile(regex.toString());
	}

	/**
	 * Text must be an exact key. For any other string, get returns null and the call throws
	 * NullPointerException. The parsers pass only regex matches, which are always keys.
	 */
	public static int getEmotionSmallResourceIdByText(String text) {
		return sEmotionMapping.get(text).smallresid();
	}

	public static int getEmotionBigResourceIdByText(String text) {
		return sEmotionMapping.get(text).resid();
	}

	/**
	 * Returns null for unknown text, unlike the two resource getters.
	 */
	public static EmotionIdentifier getEmotionIdentifier(String text) {
		return sEmotionMapping.get(text);
	}

	public static boolean isEmotionIdentifier(String text) {
		return sEmotionMapping.get(text) != null;
	}

	/**
	 * Finds keys left to right without overlap and covers each with a bottom-aligned span of the
	 * small drawable. The key characters stay in the text under the image. Exclusive-exclusive
	 * spans do not grow when text is typed at their edges.
	 */
	public static CharSequence parser(Context context, CharSequence target) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(target);
		Matcher matcher = sPattern.matcher(target);
		int start, end;
		while (matcher.find()) {
			String group = matcher.group();
			int resId = getEmotionSmallResourceIdByText(group);

			ImageSpan imageSpan = new ImageSpan(context, resId, ImageSpan.ALIGN_BOTTOM);

			start = matcher.start();
			end = matcher.end();

			spannable.setSpan(imageSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;

	}
	
	/**
	 * 按指定大小显示表情
	 */
	public static CharSequence parser(Context context, CharSequence target, int emotionSize) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(target);
		Matcher matcher = sPattern.matcher(target);
		int start, end;
		while (matcher.find()) {
			String group = matcher.group();
			int resId = getEmotionSmallResourceIdByText(group);

			// Each match gets its own drawable with bounds of emotionSize by emotionSize pixels,
			// so the image is drawn square whatever its intrinsic shape.
			Drawable lDrawable = context.getResources().getDrawable(resId);
			lDrawable.setBounds(0, 0,emotionSize,
					emotionSize);
			ImageSpan imageSpan = new ImageSpan(lDrawable , ImageSpan.ALIGN_BOTTOM);

			start = matcher.start();
			end = matcher.end();

			spannable.setSpan(imageSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;

	}

	public static CharSequence parser(Context context, CharSequence target,
			boolean isBig) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(target);
		Matcher matcher = sPattern.matcher(target);
		int start, end;
		while (matcher.find()) {
			String group = matcher.group();
			// Picks the large or small drawable per isBig, and uses ImageSpan's default alignment
			// with the drawable at its intrinsic size.
			int resId =  isBig ? getEmotionBigResourceIdByText(group)
					: getEmotionSmallResourceIdByText(group);

			ImageSpan imageSpan = new ImageSpan(context,resId);
			start = matcher.start();
			end = matcher.end();
			spannable.setSpan(imageSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;

	}

	/**
	 * Returns how many keys make up target when it is nothing but keys back to back, else 0. For
	 * "[晕][OK]": "[晕]" is a key and the rest "[OK]" starts with '[', so count becomes 1; "[OK]" is
	 * a key and ends the string, so count becomes 2. Empty text, "[晕]x" and unknown bracket text
	 * give 0, and target must not be null.
	 */
	public static int isCheckAllEmotion(String target) {
		int count = 0;
		if (target.length() > 0) {

			// 判断第一个字符是否为[
			String start = target.substring(0, 1);
			// Text that does not start with '[' cannot be all keys.
			if (!String.valueOf(EMOTION_START_CHAR).equals(start))
				return 0;

			// 逐个表情检查
			while (String.valueOf(EMOTION_START_CHAR).equals(start) && target.contains("]")) {
				// 获取表情结束字符的下标
				int end = target.indexOf(']');

				// 判断[]中间是什么
				String emotion = target.substring(0, end + 1);
				// 判断是不是表情
				if (!EmotionParser.isEmotionIdentifier(emotion)) {
					// Bracket text that is not a key fails the whole check.
					return 0;
				} else {
					// The last key reaches the end of the text, so it is counted and the loop
					// stops.
					if (end + 1 >= target.length()) {
						count++;
						break;
					} else {
						// Drops the checked key and requires the remainder to start another
						// bracketed key; leftover text such as "x" or "[abc" ends the check with
						// 0.
						target = target.substring(end + 1);
						start = target.substring(0, 1);
						if (!String.valueOf(EMOTION_START_CHAR).equals(start)
								|| !target.contains("]"))
							return 0;
						else
							count++;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * 将EditText里的表情文字显示成小表情
	 */
	public static void linkEmotionForEditText(Context c, EditText edittext,String emotionStr,int message_begin_index,int message_last_index)
	{
		// Lays a small-image span over [message_begin_index, message_last_index) of the field's
		// own text. Empty or reversed ranges, unknown keys and ranges past the text end are
		// ignored. emotionStr only chooses the image; the text in the range is not compared with
		// it.
		Editable mEditable = edittext.getEditableText();
		if (message_begin_index >= message_last_index) {
			return;
		}
		
		EmotionIdentifier identifier = EmotionParser.getEmotionIdentifier(emotionStr);
		if(identifier == null){
			return;
		}
		
		if (message_last_index > mEditable.length()) {
			return;
		}
		
		//设置成小表情
		ImageSpan span= null;
        // A failure while building the span is logged, and the text is left without a span.
        try {
        	span = new ImageSpan(c, identifier.smallresid());
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
        if(span != null)
        	mEditable.setSpan(span, message_begin_index, message_last_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	}
	
	public static CharSequence parser(Context context, String str) {
		// The cast sends the call to the CharSequence version; without it the call would resolve
		// to this same method and recurse.
		return parser(context, (CharSequence) str);
	}
	
	public static CharSequence parser(Context context, String str,boolean isBig) {
		return parser(context, (CharSequence) str,isBig);
	}
	
	public static CharSequence parser(Context context, String str,int textWidth) {
		// Truncates to textWidth with intrinsic-size images (emotionSize 0).
		return parser(context, (CharSequence) str,textWidth,0);
	}

	public static CharSequence parser(Context context, String str,int textWidth,int emotionSize) {
		return parser(context, (CharSequence) str,textWidth,emotionSize);
	}

	/**
	 * 超过exampleTextWidth个字符时截断并加上省略号, 不拆开表情
	 * @param exampleTextWidth 用户可接受字符长度
	 * @param exampleTextSize 表情大小, 为0时使用默认大小
	 */
	public static CharSequence parser(Context context, CharSequence target,int exampleTextWidth,int exampleTextSize) {
		
		// Text within the limit is kept whole. Otherwise the cut starts at exampleTextWidth and
		// moves to the end of any key that straddles it, so no key is split. For "ab[晕]cd" with
		// width 4, "[晕]" spans 2 to 5, the cut moves to 5, and the result is "ab[晕]...". A key
		// starting at or past the limit stops the scan.
		if(target.length() > exampleTextWidth)
		{
			//截取前exampleTextWidth个字符
			Matcher matcher = sPattern.matcher(target);
			int start, end;
			int showTxtNum = exampleTextWidth;
			while (matcher.find()) {
				start = matcher.start();
				end = matcher.end();
				if(start >= exampleTextWidth)
				{
					break;
				}
				else
				{
					if(end >= exampleTextWidth)
					{
						showTxtNum = end;
					}
				}
			}
			// showTxtNum never drops below the limit, so long text is always cut and gets "...".
			// The concatenation yields a plain String, so spans already on target are not kept.
			if(showTxtNum >= exampleTextWidth)
			{
				target = target.subSequence(0, showTxtNum) + "...";
			}
		}

		
		// Size 0 picks the intrinsic-size small image; any other value gives the square size.
		if(exampleTextSize == 0)
		{
			return parser(context, target);
		}
		else
		{
			return parser(context, target,exampleTextSize);
		}
	}

}
