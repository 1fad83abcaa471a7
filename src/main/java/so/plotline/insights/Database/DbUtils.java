/*
 * Shares one Gson and the List<Long> type token, which fromJson needs to yield a List<Long>
 * despite erasure.
 */
package so.plotline.insights.Database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** JSON conversion of the list columns (the events table keeps its timestamps as a JSON list). */
public final class DbUtils {
    public static final Gson gson = new Gson();
    public static final Type longListType = new TypeToken<List<Long>>() {}.getType();
}
