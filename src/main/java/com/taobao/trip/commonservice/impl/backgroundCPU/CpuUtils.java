/*
 * Samples Linux proc files to compute one process's share of total CPU time between successive
 * calls. Each public ratio method reads the system-wide tick total and the process's tick total
 * into fields, divides their changes since the previous call, and then stores the new readings as
 * the next baseline. Both public methods share the same baseline fields, so calls for different
 * pids or mixing the two methods use each other's readings.
 */
package com.taobao.trip.commonservice.impl.backgroundCPU;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class CpuUtils {
	private static final String CPU_STAT = "/proc/stat";// CPU status file path
	private static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";

	private long processCpu = 0;
	private long lastProcessCpu = 0;
	private long totalCpu = 0;
	private long lastTotalCpu = 0;

	/**
	 * Counts the entries whose names are cpu plus one digit, and falls back to 1 if listing or
	 * counting throws.
	 */
	private int getCpuNum() {
		int cpuNum = 1;
		try {
			File cpuDir = new File(CPU_DIR_PATH);
			File[] cpus = cpuDir.listFiles(new CpuFilter());
			cpuNum = cpus.length;
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return cpuNum;
	}

	private class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			if (Pattern.matches("cpu[0-9]", pathname.getName())) {
				return true;
			}
			return false;
		}
	}

	private void readTotalCpuStat() {
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile(CPU_STAT, "r");
			String line;
			String[] resultStr;
			// Only the first line, the aggregate cpu line, is read; index 0 is the label, and
			// indexes 1 to 7 are summed.
			if ((line = reader.readLine()) != null && line.startsWith("cpu")) {
				resultStr = line.split("\\s+");
				totalCpu = Long.parseLong(resultStr[1])
						+ Long.parseLong(resultStr[2])
						+ Long.parseLong(resultStr[3])
						+ Long.parseLong(resultStr[4])
						+ Long.parseLong(resultStr[6])
						+ Long.parseLong(resultStr[5])
						+ Long.parseLong(resultStr[7]);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			Log.w("StackTrace", e);
		} catch (IOException e) {
			Log.w("StackTrace", e);
		}
	}

	/**
	 * If reading or parsing fails, processCpu keeps its previous value.
	 */
	private void readProcCpuStat(int procID) {
		String procStatPath = "/proc/" + Integer.toString(procID) + "/stat";

		try {
			RandomAccessFile reader = new RandomAccessFile(procStatPath, "r");
			String temp = "";
			StringBuffer like = new StringBuffer();
			like.setLength(0);
			while ((temp = reader.readLine()) != null) {
				like.append(temp + "\n");
			}

			// utime + stime of the process
			String[] resultStr = like.toString().split(" ");
			processCpu = Long.parseLong(resultStr[13])
					+ Long.parseLong(resultStr[14]);

			reader.close();
		} catch (FileNotFoundException e) {
			Log.w("StackTrace", e);
		} catch (IOException e) {
			Log.w("StackTrace", e);
		}

	}

	public String getProcCpuRatio(int pid) {
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
		df.setDecimalFormatSymbols(symbol);
		// 不使用分组符
		df.setGroupingUsed(false);
		readTotalCpuStat();
		readProcCpuStat(pid);
		// For example, a process delta of 30 ticks over a total delta of 400 gives 100 * 30 / 400
		// = 7.5, formatted as "7.5".
		Double cpuRatio = 100 * ((double) (processCpu - lastProcessCpu) / (double) (totalCpu - lastTotalCpu));
		String result = df.format(cpuRatio);

		// The first call has zero baselines and returns "". A negative or unparsable formatted
		// value also returns "".
		if (lastTotalCpu == 0 || lastProcessCpu == 0 || !isPositive(result)) {
			result = "";
		}

		lastProcessCpu = processCpu;
		lastTotalCpu = totalCpu;
		return result;
	}

	public double getProcCpuRatioNumber(int pid) {
		readTotalCpuStat();
		readProcCpuStat(pid);
		double cpuRatio = -1;
		// Returns -1 on the first call, or when no total ticks elapsed, which avoids dividing by
		// zero.
		if (lastTotalCpu == 0 || lastProcessCpu == 0 || totalCpu == lastTotalCpu) {
			cpuRatio=-1;
		}else {
			cpuRatio = 100 * ((double) (processCpu - lastProcessCpu) / (double) (totalCpu - lastTotalCpu));
		}

		BigDecimal bigDecimal = new BigDecimal(cpuRatio);
		// For example, 33.3333 rounds to 33.33.
		BigDecimal bigFinalDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		lastProcessCpu = processCpu;
		lastTotalCpu = totalCpu;
		return bigFinalDecimal.doubleValue();
	}

	/**
	 * Zero counts as positive here, and any parse failure returns false.
	 */
	private boolean isPositive(String value) {
		boolean positive = false;
		try {
			double result = Double.parseDouble(value);
			if (result >= 0) {
				positive = true;
			}
		} catch (Throwable throwable) {
			// not a number, treated as not positive
		}
		return positive;
	}
}
