package cn.com.prirarix.lordalin2.speedtest.utils;

import cn.com.prirarix.lordalin2.speedtest.common.PingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system's ping and reads its summary.
 */
public class Ping {

    private static final Pattern LOSS = Pattern.compile("([0-9.]+)% packet loss");
    // "rtt min/avg/max/mdev = 0.030/0.041/0.052/0.008 ms": the second figure is the average.
    private static final Pattern AVERAGE = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    /**
     * timeout is in milliseconds and waits at least a second per reply. A host that answers
     * nothing gives loss 100 and delay -1; null only when ping cannot run.
     */
    public PingResult pingTest(String address, Integer count, Integer timeout, Integer size) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count),
                    "-W", String.valueOf(Math.max(1, timeout / 1000)), "-s", String.valueOf(size), address)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }

        PingResult result = new PingResult();
        result.setAddress(address);
        Matcher loss = LOSS.matcher(output);
        result.setLoss(loss.find() ? Float.parseFloat(loss.group(1)) : 100f);
        Matcher average = AVERAGE.matcher(output);
        result.setDelay(average.find() ? Float.parseFloat(average.group(1)) : -1f);
        return result;
    }
}
