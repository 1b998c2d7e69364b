/*
 * Measures network latency by running the system ping binary as a child process and parsing its
 * summary line, and separately resolves a host name to address strings. getAvgRTTByIP builds the
 * command, ping runs it and gathers its standard output, and the average is then read from the
 * "min/avg/max/mdev" summary. Any failure along that path yields -1. No state is kept between
 * calls.
 */
package mivevan.android.network_monitor;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class PingUtils {
    private static final String TAG = "PingUtils";

    /**
     * Blocks until ping exits or its deadline passes. Returns the rounded average in the units
     * ping prints, or -1 when there is no output or it cannot be parsed.
     */
    public static int getAvgRTTByIP(String ip,
                                    int pingTimes,
                                    int timeout) {
        String pingCommand = createSimplePingCommand(pingTimes, timeout, ip);
        String pingResult = ping(pingCommand);
        if (pingResult != null) {
            try {
                int result = pingResult.indexOf("min/avg/max/mdev");
                // The offset of 19 skips the 16-character label plus " = ". For "rtt
                // min/avg/max/mdev = 10.1/12.6/15.0/1.2 ms" the substring is "10.1/12.6/15.0/1.2
                // ms", so index 1 is "12.6", which rounds to 13.
                pingResult = pingResult.substring(result + 19);
                String[] pingStr = pingResult.split("/");
                return Math.round(Float.valueOf(pingStr[1]));
            } catch (Exception ex) {
                UniApi.getLogger().e(TAG, ex.toString());
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns one textual address per resolved InetAddress, in resolver order, or null when
     * resolution throws.
     */
    public static String[] parseHostGetIPAddress(String host) {
        String[] ipAddressList = null;
        try {
            InetAddress[] inetAddressList = InetAddress.getAllByName(host);
            if (inetAddressList != null && inetAddressList.length > 0) {
                ipAddressList = new String[inetAddressList.length];
                for (int i = 0; i < inetAddressList.length; i++) {
                    ipAddressList[i] = inetAddressList[i].getHostAddress();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "parse host exception: " + e
                    .getLocalizedMessage());
            return null;
        }
        return ipAddressList;
    }

    /**
     * Reads standard output line by line until end of stream, so the call blocks for the process's
     * whole run. Returns null on IOException, and the process is destroyed in either case.
     */
    private static String ping(final String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException ioe) {
            UniApi.getLogger().e(TAG, ioe.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    private static String createSimplePingCommand(int count, int timeOutS, String host) {
        // -c sets the packet count and -w the overall deadline in seconds.
        return "/system/bin/ping -c " + count + " -w " + timeOutS + " " + host;
    }
}
