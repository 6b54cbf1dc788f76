package app.media;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Empty input, such as a deletion, is accepted unchanged.
        if("".equals(source.toString())){
            return null;
        }
        String dValue = dest.toString();
        String[] splitArray = dValue.split("\\.");
        if(splitArray.length>1){
            String dotValue = splitArray[1];
            // diff equals the fraction digits already in dest. Example: dest "1.2" and source "34"
            // keep only "3". "1." splits to one part, so nothing is trimmed. A source no longer
            // than diff is dropped.
            int diff = dotValue.length();
            if(diff>0){
                return source.subSequence(start, Math.max(start, end-diff));
            }
        }
        return null;
    }
}
