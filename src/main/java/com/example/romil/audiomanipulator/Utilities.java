package com.example.romil.audiomanipulator;

/**
 * Time and progress conversions for the preview dialog's labels and seek bar.
 */
public class Utilities {

    /**
     * Formats milliseconds as m:ss, or as h:mm:ss from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Returns how far currentDuration lies into totalDuration, in percent from 0 to 100.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Turns a seek bar position in percent into milliseconds of totalDuration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
