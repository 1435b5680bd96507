package com.evnero;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns the getFlashNews.php answer, [{"news": "..."}, ...], into the one line of the marquee.
 */
public class ParseJSON {

    public static final String KEY_NEWS = "news";
    public static final String SEPARATOR = "   ***   ";

    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    /**
     * Returns the news items in order, joined by SEPARATOR; an answer that is no such array gives
     * the items read before the fault.
     */
    public String parseJSON() {
        StringBuilder line = new StringBuilder();
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                if (i > 0) {
                    line.append(SEPARATOR);
                }
                line.append(items.getJSONObject(i).getString(KEY_NEWS));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line.toString();
    }
}
