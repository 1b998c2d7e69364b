/*
 * Renders one month of a calendar picker into a grid of six week rows of cell views. The static
 * factory inflates the layout, applies colors and texts to the grid and stores the click listener.
 * The caller then sets optional per-date data (price labels, replacement day numbers, label maps,
 * disabled dates and weekdays) and calls init with the month's week rows. For each cell, init runs
 * a fixed sequence of helpers, and each helper may overwrite text, colors or background set by an
 * earlier one, so the call order decides what a cell finally shows. The isSelected field passes
 * state between the helpers for the current cell only.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarMonthView extends LinearLayout {
	/**
	 * Handed to every week row in init, so row clicks reach it with the clicked cell's descriptor.
	 */
	private onCalendarClickListener listener;
	/**
	 * Looked up in onFinishInflate; the color setters below and init dereference it, so they work
	 * only on a view inflated from the layout.
	 */
	CalendarGridView grid;
	private Context mContext;
	/**
	 * Per-cell scratch flag: init clears it before each cell, setRangeCellState sets it for end or
	 * selected cells, and setHoliday and setRangeCellState read it.
	 */
	private boolean isSelected;
	private String selectedText;
    private String selectedSecondText;
	/**
	 * Null makes a same-day (ROUND) range show sameDayText; otherwise an unclicked ROUND cell
	 * shows selectedText.
	 */
	private Date rangeFirstSeclectDate;
	private String sameDayText;
	private boolean isSingleMultiple;
	/**
	 * When false, today's cell keeps its holiday label instead of the fixed today label.
	 */
	private boolean isShowToday = true;
	/**
	 * Each map is keyed by a yyyy-MM-dd string; a value holds colon-separated text, text color and
	 * background color, read by setPriceInfo.
	 */
	private List<HashMap<String, String>> dayInfos;
	/**
	 * Static, so each create call replaces it for every instance of this class.
	 */
	private static CalendarPickerView.SelectionMode mSelectionMode;
	/**
	 * Maps keyed by yyyy-MM-dd strings that replace the shown day number; setSpecialNumberInfo
	 * lets the last matching map win.
	 */
	private List<HashMap<String, String>> dayNumberInfos;
	/**
	 * Keyed by Date, and Date equality compares milliseconds, so an entry matches a cell only if
	 * its time is exactly the cell's date.
	 */
	private List<HashMap<Date, String>> singleSelect;
	private List<HashMap<Date, String>> singleTripSelect;
	/**
	 * A date found in any of these maps becomes unclickable; mDisableBg chooses between greying it
	 * out and sending taps to mOnDisableSelectDateListener.
	 */
	private List<HashMap<Date, String>> singleDisableSelect;
	/**
	 * Null means range backgrounds come from the calendar_selected_range_bg resource.
	 */
	private Integer mRangSelectBg = null;
	private onDisableSelectDateListener mOnDisableSelectDateListener;
	private boolean mDisableBg = false;

	public interface onCalendarClickListener {
		void handleClick(CalendarMonthCellDescriptor cell);
	}

	public interface onDisableSelectDateListener {
		void onDisableSelectDate(Date date);
	}

	public CalendarMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setTitleTextColor(int color) {
	}

	public void setRangSelectBgColor(int color) {
		mRangSelectBg = color;
	}

	/**
	 * Inflating calls onFinishInflate, which assigns grid, so the divider, text color and
	 * background setters after it can reach the grid. A dayBackgroundResId of 0 keeps the layout's
	 * default day background. The listener is stored last and later passed to every row in init.
	 */
	public static CalendarMonthView create(CalendarPickerView.SelectionMode selectionMode, ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat, onCalendarClickListener listener,
			Calendar minCal, int dividerColor, int dayBackgroundResId, int dayTextColorResId, int titleTextColor, int resId, String selectedText, String selectedSecondText) {
		mSelectionMode = selectionMode;
		Log.d("CalendarMonthView", "create" + mSelectionMode +","+ weekdayNameFormat + "," + resId);
		final CalendarMonthView view = (CalendarMonthView) inflater.inflate(R.layout.trip_calendar_month, parent, false);
		view.setDividerColor(dividerColor);
		view.setDayTextColor(dayTextColorResId);

		view.setTitleTextColor(titleTextColor);
		view.setSelectedText(selectedText);
        view.setSelectedSecondText(selectedSecondText);
		if (dayBackgroundResId != 0) {
			view.setDayBackground(dayBackgroundResId);
		}
		// Step through the week starting at the first day of week, then restore the original day
		int currentDay = minCal.get(Calendar.DAY_OF_WEEK);
		int firstDay = minCal.getFirstDayOfWeek();
		for (int offset = 0; offset < 7; offset++) {
			minCal.set(Calendar.DAY_OF_WEEK, firstDay + offset);
		}
		minCal.set(Calendar.DAY_OF_WEEK, currentDay);

		view.listener = listener;
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		grid = (CalendarGridView) findViewById(R.id.calendar_grid);
	}

	/**
	 * Binds up to six week rows of descriptors to the grid's six row views and hides every row
	 * from cells.size() onward; for example, a month spanning five weeks shows rows 0 to 4 and
	 * hides row 5. Each week must hold no more entries than its row has cell views. The per-date
	 * data fields are read during this call, so set them first.
	 */
	public void init(CalendarMonthDescriptor month, List<List<CalendarMonthCellDescriptor>> cells, boolean displayOnly) {
		Log.d("TAG", mContext + "");
		int numRows = cells.size();
		grid.setNumRows(numRows);
		for (int i = 0; i < 6; i++) {
			CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i);

			weekRow.setListener(listener);
			if (i < numRows) {
				weekRow.setVisibility(VISIBLE);
				List<CalendarMonthCellDescriptor> week = cells.get(i);
				for (int c = 0; c < week.size(); c++) {
					// Reset for each cell so the previous cell's selection state does not carry
					// into setHoliday or setRangeCellState.
					isSelected = false;
					CalendarMonthCellDescriptor cell = week.get(c);

					// Used by the holiday lookups, the weekend checks and the disabled-weekday
					// match.
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTime(cell.getDate());
					CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
					// Default day number; setSpecialNumberInfo can replace it later in this
					// sequence.
					cellView.secondText.setText(Integer.toString(cell.getValue()));
					// Order matters: background first, then holiday labels, trip labels and range
					// labels, each able to overwrite firstText and colors set before it.
					setCellBg(cell, cellView);
					setHoliday(cell, mCalendar, cellView);
					setSingleTirpCalendar(cell, cellView);

					setRangeCellState(cell, cellView);

					// Cells outside the month are disabled here; updateCellState also makes them
					// invisible.
					cellView.setEnabled(cell.isCurrentMonth());

					// Produces the yyyy-MM-dd key that dayInfos and dayNumberInfos are indexed by.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					setPriceInfo(cell, mCalendar, cellView, sdf);
					setSpecialNumberInfo(cell, cellView, sdf);

					// Runs after the text helpers, so disabled weekdays and disabled dates decide
					// the final enabled state and background.
					updateCellState(displayOnly, cell, mCalendar, cellView);

					// Selected cells other than the LASTSELECT states get dark text on all three
					// lines, overriding the colors chosen by the helpers above.
					if (cell.isSelected() && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
						cellView.firstText.setTextColor(Color.parseColor("#3d3d3d"));
						cellView.secondText.setTextColor(Color.parseColor("#3d3d3d"));
						cellView.thirdText.setTextColor(Color.parseColor("#3d3d3d"));
					}

					// The LASTSELECT cell shows its marker view on a white background; all other
					// cells hide the marker, which matters because the same cell views are rebound
					// on every init.
					if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LASTSELECT) {
						cellView.lastSelectView.setVisibility(VISIBLE);
						cellView.setBackgroundColor(Color.parseColor("#ffffff"));
					} else {
						cellView.lastSelectView.setVisibility(GONE);
					}
				}
			} else {
				weekRow.setVisibility(GONE);
			}
		}

	}

	/**
	 * Sets visibility, clickability and the descriptor flags, stores the descriptor as the view's
	 * tag, then applies the two disable sources, which only ever turn enabled or selectable off.
	 */
	private void updateCellState(boolean displayOnly, CalendarMonthCellDescriptor cell, Calendar mCalendar, CalendarCellView cellView) {
		if (cell.isCurrentMonth()) {
			cellView.setVisibility(VISIBLE);
		} else {
			cellView.setVisibility(INVISIBLE);
		}
		cellView.setClickable(!displayOnly);
		cellView.setSelectable(cell.isSelectable());
		cellView.setSelected(cell.isSelected());
		cellView.setCurrentMonth(cell.isCurrentMonth());
		cellView.setToday(cell.isToday());
		cellView.setRangeState(cell.getRangeState());
		cellView.setHighlighted(cell.isHighlighted());
		cellView.setTag(cell);
		// disWeeks holds Calendar.DAY_OF_WEEK values, where SUNDAY is 1 and SATURDAY is 7; for
		// example {1, 7} disables every weekend cell.
		if (disWeeks != null) {
			for (int weekday : disWeeks) {
				if (weekday == mCalendar.get(Calendar.DAY_OF_WEEK)) {
					cellView.setEnabled(false);
					cellView.setSelectable(false);
					cellView.setBackgroundColor(getResources().getColor(R.color.calendar_disable_month_bg));
				}
			}
		}
	
		// A date counts as disabled if any map holds a non-null value for it; the value text is
		// not used here.
		if (singleDisableSelect != null) {
			for (HashMap<Date, String> map : singleDisableSelect) {
				if (map != null && map.get(cell.getDate()) != null) {
					cellView.setClickable(false);
					cellView.setSelectable(false);
					// With mDisableBg the cell is greyed out and disabled.
					if (mDisableBg) {
						cellView.setEnabled(false);
						cellView.setBackgroundColor(getResources().getColor(R.color.calendar_disable_month_bg));
						cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
						cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
					} else {
						// Without mDisableBg the cell stays enabled but unselectable, and this
						// listener replaces its click handling so taps report the date instead.
						cellView.setOnClickListener(new OnSingleClickListener() {
							@Override
							public void onSingleClick(View v) {
								if (mOnDisableSelectDateListener != null) mOnDisableSelectDateListener.onDisableSelectDate(cell.getDate());
							}
						});
						cell.setDefenceEanabled(true);
					}
				}
			}
		}
	}

	/**
	 * Scans dayInfos in order and stops at the first map that holds the cell's key. A value such
	 * as "120:#FF5000:#FFF0E0" gives text 120, text color #FF5000 and background #FFF0E0; an
	 * unparsable text color falls back to calendar_text_third_normal. Each map before the match
	 * clears the third line and, in multiple mode, disables the cell, so a date found in no map
	 * ends up blank and, in multiple mode, unselectable.
	 */
	private void setPriceInfo(CalendarMonthCellDescriptor cell, Calendar mCalendar, CalendarCellView cellView, SimpleDateFormat sdf) {
		String dataKey = sdf.format(cell.getDate());

		// date & price
		if (dayInfos != null) {
			for (int i = 0; i < dayInfos.size(); i++) {
				HashMap<String, String> map = dayInfos.get(i);
				if (map.get(dataKey) != null) {
					String info = map.get(dataKey);
					// String.split drops trailing empty parts, so "120:" yields one part and
					// leaves the text color unchanged.
					String[] infos = info.split(":");
					if (infos.length > 0) {
						String text = infos[0];
						cellView.thirdText.setText(text);
						cellView.thirdText.setVisibility(VISIBLE);
					}
					if (infos.length > 1) {
						String textColor = infos[1];
						try {
							cellView.thirdText.setTextColor(Color.parseColor(textColor));
						} catch (Exception e) {
							cellView.thirdText.setTextColor(getResources().getColor(R.color.calendar_text_third_normal));
						}
					}
					// A selected cell never gets the per-date background, whatever the value
					// holds.
					if (infos.length > 2 && !cell.isSelected()) {
						String background = infos[2];
						cellView.thirdText.setBackgroundColor(Color.parseColor(background));
					} else {
						cellView.thirdText.setBackgroundColor(0);
					}

					// In multiple mode only dates that have price data are enabled; their day
					// number uses calendar_today_text on weekends and calendar_text_active on
					// weekdays, as in setHoliday.
					if (isSingleMultiple) {
						cellView.setEnabled(true);
						cellView.setSelectable(true);
						if (cell.isSelectable()) {
							int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
							if (weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY) {
								cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today_text));
							} else {
								cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_active));
							}
						}
					}
					// First match wins; later maps are not examined.
					break;
				} else {
					if (isSingleMultiple) {
						cellView.setEnabled(false);
						cellView.setSelectable(false);
						cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
					}
					cellView.thirdText.setText("");
					cellView.thirdText.setBackgroundColor(0);
				}

			}
		}
	}

	/**
	 * Unlike setPriceInfo there is no break, so every map is checked and the last one with a
	 * non-empty value for the date sets the day number; null maps are skipped.
	 */
	private void setSpecialNumberInfo(CalendarMonthCellDescriptor cell, CalendarCellView cellView, SimpleDateFormat sdf) {
		String specialKey = sdf.format(cell.getDate());
		// date & specialNumber;
		if (dayNumberInfos != null) {
			for (int i = 0; i < dayNumberInfos.size(); i++) {
				HashMap<String, String> specialMap = dayNumberInfos.get(i);
				if (specialMap != null) {
					String numberStr = specialMap.get(specialKey);
					if (numberStr != null && numberStr.length() > 0) {
						cellView.secondText.setText(numberStr);
					}
				}
			}
		}
	}

	/**
	 * Chooses the top icon, the top label and the day-number color from the CalendarHolidays
	 * lookups, then lets a singleSelect entry replace the label and tint the cell.
	 */
	private void setHoliday(CalendarMonthCellDescriptor cell, Calendar mCalendar, CalendarCellView cellView) {
		String holiday = CalendarHolidays.getCalendarSpecial(mCalendar);
		String isWord = CalendarHolidays.getWorkDay(mCalendar);
		String isRestWord = CalendarHolidays.getNonWorkDay(mCalendar);

		// A work-day result takes precedence over a rest-day result when both are non-empty.
		if (!TextUtils.isEmpty(isWord)) {
			cellView.firstImage.setImageResource(R.drawable.icon_calendar_ban);
		} else if (!TextUtils.isEmpty(isRestWord)) {
			cellView.firstImage.setImageResource(R.drawable.icon_calendar_xiu);
		} else {
			cellView.firstImage.setImageDrawable(null);
		}

		// today festivals etc, get info from CalendarHolidays
		if (holiday != null) {
			cellView.firstText.setText(holiday);
			if (cell.isSelectable()) {
				// Only setRangeCellState sets isSelected, and init calls it after this method and
				// after clearing the flag for the cell.
				if (isSelected && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
					cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today));
				} else if ("初二".equals(holiday) || "初三".equals(holiday) || "初四".equals(holiday) || "初五".equals(holiday) || "初六".equals(holiday) || "立春".equals(holiday)) {
					cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_text_grey));
				} else {
					cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today_text));
				}
			} else {
				cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
			}
		} else {
			cellView.firstText.setText("");
		}

		// Today's fixed label replaces any holiday label while isShowToday is true.
		if (cell.isToday() && isShowToday) {
			cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today_text));
			cellView.firstText.setText("今天");
		}

		// Day-number color for selectable cells: the listed labels and plain weekdays use
		// calendar_text_active, while other holidays and weekends use calendar_today_text.
		if (cell.isSelectable()) {
			int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);

			if (holiday != null) {
				if ("初二".equals(holiday) || "初三".equals(holiday) || "初四".equals(holiday) || "初五".equals(holiday) || "初六".equals(holiday) || "立春".equals(holiday)) {
					cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_active));
				} else {
					cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today_text));
				}
			} else {
				if (weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY) {
					cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today_text));
				} else {
					cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_active));
				}
			}
		}

		if (singleSelect != null) {
			for (HashMap<Date, String> map : singleSelect) {
				if (map != null && map.get(cell.getDate()) != null) {
					// A trailing space is added to the mapped label; when several maps match, the
					// last one sets the label.
					cellView.firstText.setText(map.get(cell.getDate()) + " ");
					if (cell.isSelectable()) {
						cellView.secondText.setTextColor(Color.parseColor("#3d3d3d"));
						cellView.firstText.setTextColor(Color.parseColor("#3d3d3d"));

						// Selectable dates in singleSelect get the range background, overwriting
						// the one setCellBg chose.
						if (mRangSelectBg != null) {
							cellView.setBackgroundColor(mRangSelectBg);
						} else {
							cellView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_range_bg));
						}
					} else {
						cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
						cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
					}
				}
			}
		}

		
	}

	// Shows the per-date labels of singleTripSelect in the cell's top text
	public void setSingleTirpCalendar(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
		// init runs this after setHoliday, so a matching label here replaces the holiday or
		// singleSelect label; unlike singleSelect, it leaves the background alone.
		if (singleTripSelect != null) {
			// The two colors are resolved once per call rather than once per map.
			int selectedColor = Color.parseColor("#3d3d3d");
			int unSelectedColor = getResources().getColor(R.color.calendar_text_unselectable_text);
			for (HashMap<Date, String> map : singleTripSelect) {
				if (map != null && map.get(cell.getDate()) != null) {
					cellView.firstText.setText(map.get(cell.getDate()) + " ");
					if (cell.isSelectable()) {
						cellView.secondText.setTextColor(selectedColor);
						cellView.firstText.setTextColor(selectedColor);
					} else {
						cellView.secondText.setTextColor(unSelectedColor);
						cellView.firstText.setTextColor(unSelectedColor);
					}
				}
			}
		}
	}

	/**
	 * A shining cell blinks: its background is set to the selected-day color and its alpha
	 * animates 1 to 0 to 1 over 1000 ms, and only when the animation ends is the shine flag
	 * cleared and the normal background applied. A cell that is not shining gets the normal
	 * background at once.
	 */
	private void setCellBg(final CalendarMonthCellDescriptor cell, final CalendarCellView cellView) {
		if (cell.isShine()) {
			cellView.setBackgroundResource(R.color.calendar_selected_day_bg);
			ObjectAnimator oba = ObjectAnimator.ofFloat(cellView, "alpha", 1f, 0f, 1f);
			oba.setDuration(1000);
			oba.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					cell.setShine(false);
					setCellNormalBg(cell, cellView);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			oba.start();
		} else {
			setCellNormalBg(cell, cellView);
		}

	}

	/**
	 * Three cases: unselectable cells are disabled on the disabled-month background; selected
	 * cells other than LASTSELECT_MID get the selected-day color, or the range color when MIDDLE;
	 * all others are enabled on the active-month background. init later resets the enabled state
	 * by month.
	 */
	private void setCellNormalBg(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
		if (!cell.isSelectable()) {
			cellView.setEnabled(false);
			cellView.setSelectable(false);
			cellView.setBackgroundColor(getResources().getColor(R.color.calendar_disable_month_bg));
		} else if (cell.isSelected() && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
			cellView.setEnabled(true);
			cellView.setSelectable(true);
			cellView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_day_bg));
			// MIDDLE cells between the two ends use the range background, preferring mRangSelectBg
			// when it is set.
			if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
				if (mRangSelectBg != null) {
					cellView.setBackgroundColor(mRangSelectBg);
				} else {
					cellView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_range_bg));
				}
			}
		} else {
			cellView.setEnabled(true);
			cellView.setSelectable(true);
			cellView.setBackgroundColor(getResources().getColor(R.color.calendar_active_month_bg));
		}
	}

	/**
	 * Sets the top label and colors from the cell's range state, checked in the order ROUND, LAST,
	 * other selected states, MIDDLE, then unselected. For LAST and selected cells the label falls
	 * back to a fixed default when the configured text is empty, then a singleSelect label
	 * replaces it on unclicked cells and a singleTripSelect label on clicked ones.
	 */
	private void setRangeCellState(CalendarMonthCellDescriptor cell, CalendarCellView cellView) {
		// special state for a range that starts and ends on the same day
		if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
			// A ROUND cell shows sameDayText when no first date is set or when it was clicked;
			// otherwise it shows selectedText.
			if (rangeFirstSeclectDate == null || cell.isClick()) {
				cellView.firstText.setText(sameDayText);
			} else {
				cellView.firstText.setText(selectedText);
			}
			cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today));
			cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today));
		} else if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) {
			cellView.secondText.setText(Integer.toString(cell.getValue()));
			cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today));
			cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today));
			cellView.thirdText.setTextColor(getResources().getColor(R.color.calendar_text_third_normal));

			// Marks the cell selected so the today-color step at the end is skipped.
			isSelected = true;
			if (!TextUtils.isEmpty(selectedSecondText)) {
				cellView.firstText.setText(selectedSecondText);
			} else {
				cellView.firstText.setText("离开");
			}
			if (singleSelect != null) {
				for (HashMap<Date, String> map : singleSelect) {
					if (map != null && map.get(cell.getDate()) != null && !cell.isClick()) {
						cellView.firstText.setText(map.get(cell.getDate()) + " ");
					}
				}
			}
			if (singleTripSelect != null) {
				for (HashMap<Date, String> map : singleTripSelect) {
					if (map != null && map.get(cell.getDate()) != null && cell.isClick()) {
						cellView.firstText.setText(map.get(cell.getDate()) + " ");
					}
				}
			}
		} else if (cell.isSelected() && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
			cellView.secondText.setText(Integer.toString(cell.getValue()));
			cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today));
			cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today));
			cellView.thirdText.setTextColor(getResources().getColor(R.color.calendar_text_third_normal));

			isSelected = true;
			if (!TextUtils.isEmpty(selectedText)) {
				cellView.firstText.setText(selectedText);
			} else {
				cellView.firstText.setText("出发");
			}
			if (singleSelect != null) {
				for (HashMap<Date, String> map : singleSelect) {
					if (map != null && map.get(cell.getDate()) != null && !cell.isClick()) {
						cellView.firstText.setText(map.get(cell.getDate()) + " ");
					}
				}
			}
			if (singleTripSelect != null) {
				for (HashMap<Date, String> map : singleTripSelect) {
					if (map != null && map.get(cell.getDate()) != null && cell.isClick()) {
						cellView.firstText.setText(map.get(cell.getDate()) + " ");
					}
				}
			}
		} else if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
			// Middle range cells change only their day-number color here; their background comes
			// from setCellNormalBg.
			cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_today));
		} else {
			// set text color
			if (cell.isSelectable()) {
				// Unselected cells get their price-line color reset and a cleared background so
				// stale styling from an earlier bind does not remain.
				cellView.thirdText.setTextColor(getResources().getColor(R.color.calendar_text_third_normal));
				cellView.thirdText.setBackgroundColor(0);
			} else {
				cellView.secondText.setTextColor(getResources().getColor(R.color.calendar_text_unselectable_text));
				cellView.thirdText.setBackgroundColor(0);
			}
		}

		if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
			cellView.secondText.setText(Integer.toString(cell.getValue()));
		}
		// Today keeps the today color only when it is neither a selection end nor a ROUND cell.
		if (cell.isToday() && !isSelected && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.ROUND) {
			cellView.firstText.setTextColor(getResources().getColor(R.color.calendar_today_text));
		}
	}

	/**
	 * Delegates to the grid, so this and the following setters need grid, which onFinishInflate
	 * assigns.
	 */
	public void setDividerColor(int color) {
		grid.setDividerColor(color);
	}

	public void setDayBackground(int resId) {
		grid.setDayBackground(resId);
	}

	public void setDayTextColor(int resId) {
		grid.setDayTextColor(resId);
	}

	public void setHeaderTextColor(int resId) {
		grid.setHeaderTextColor(resId);
	}

	/**
	 * Consulted by updateCellState on each init; null disables no weekday.
	 */
	public int disWeeks[];

	public void setDisableWeeks(int disWeeks[]) {
		this.disWeeks = disWeeks;
	}

	public void setSelectedText(String selectedText) {
		this.selectedText = selectedText;
	}

	public void setSelectedSecondText(String selectedSecondText) {
	    this.selectedSecondText = selectedSecondText;
	}

	/**
	 * The list is stored by reference and read on the next init, so set it before calling init.
	 */
	public void setDayInfo(List<HashMap<String, String>> infos) {
		this.dayInfos = infos;
	}

	public void setDayNumberInfos(List<HashMap<String, String>> infos) {
		this.dayNumberInfos = infos;
	}

	public void setSingleSelect(List<HashMap<Date, String>> singleSelect) {
		this.singleSelect = singleSelect;
	}

	public void setSingleTripSelect(List<HashMap<Date, String>> singleSelect) {
		this.singleTripSelect = singleSelect;
	}

	/**
	 * This overload leaves mDisableBg unchanged.
	 */
	public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelect) {
		this.singleDisableSelect = singleDisableSelect;
	}

	public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelect, boolean disableBg) {
		this.mDisableBg = disableBg;
		this.singleDisableSelect = singleDisableSelect;
	}

	public void setSameDayText(String sameDayText) {
		this.sameDayText = sameDayText;
	}

	/**
	 * Turns on the rule in setPriceInfo that only dates with price data are selectable.
	 */
	public void setIsMultiple(boolean isSingleMultiple) {
		this.isSingleMultiple = isSingleMultiple;
	}

	/**
	 * Receives a disabled date tapped while mDisableBg is false.
	 */
	public void setOnDisableSelectDateListener(onDisableSelectDateListener onDisableSelectListener) {
		this.mOnDisableSelectDateListener = onDisableSelectListener;
	}

	/**
	 * Read by setRangeCellState for ROUND cells.
	 */
	public void setRangeFirstSeclectDate(Date rangeFirstSeclectDate) {
		this.rangeFirstSeclectDate = rangeFirstSeclectDate;
	}

	public void setIsShowToday(boolean showToday) {
		this.isShowToday = showToday;
	}
}
