/*
 * Formats a millisecond duration as zero-padded minutes and seconds, MM:SS; negative durations are
 * formatted by their absolute value.
 */
package com.symenia.games.blocksandshapes.time;

public class TimeHelper {

    public static String formatTime(long val) {
		StringBuilder buf  = new StringBuilder(20);
		if (val < 0) val = Math.abs(val);
		
        // Hours are dropped because minutes come from the remainder modulo one hour, so 3,725,000
        // ms gives 02:05.
        append(buf, "" , 2, (val % (1000*60*60))/1000/60, true);
        append(buf, ":", 2, (val % (1000*60))/1000, true);
        return buf.toString();
    }

    private static void append(StringBuilder tgt, String pfx, int dgt, long val, boolean fillZeros) {
        tgt.append(pfx);        
        if (dgt > 1) {
            int pad = dgt-1;
            // Each division by 10 while val still has more digits uses up one pad slot; with dgt
            // 2, val 7 leaves pad 1 (one zero) and val 42 leaves none.
            for (long xa = val; xa > 9 && pad > 0; pad--) xa /= 10;
            // add padding
            if (fillZeros) {
                for (int i=0; i<pad; i++) tgt.append('0');
            }
        }         
        tgt.append(val);
    }
}
