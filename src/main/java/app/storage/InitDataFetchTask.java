/*
 * Stores a new init payload in the background and hands the resulting JSON to a callback on the
 * main thread. The payload under data.data is either used whole or, when it carries a patchString,
 * applied as a list of patch operations to the JSON document parsed from key. The result then
 * replaces the cached init_data content as a single row stamped with the current time and its TTL.
 */
package app.storage;

import android.os.AsyncTask;

import java.util.AbstractCollection;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import so.plotline.insights.Database.UserDatabase;
import sdk.api.JsonCallback;
import app.campaign.trigger.CoreManager;
import app.logging.Logger;
import patch.PatchParser;
import patchops.JsonPatcher;
import patchops.PatchOperation;

public final class InitDataFetchTask extends AsyncTask<Void, Void, Void> {
    public final String key;
    public final JSONObject data;
    /**
     * Starts as an empty object, so if an exception comes before it is set, the callback still
     * receives a non-null, empty result.
     */
    public JSONObject result = new JSONObject();
    public final JsonCallback callback;

    /**
     * Reads the cached init row through the DAO; any exception, including a missing database,
     * prints its trace and yields null.
     */
    public static InitData fetchInitData() {
        try {
            UserDatabase db = CoreManager.getInstance().database;
            InitDataDao dao = db.getInitDataDao();
            return dao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        try {
            JSONObject toSave = data.getJSONObject("data");
            if (toSave.has("patchString")) {
                JsonElement resp = JsonParser.parseString(key);
                AbstractCollection<PatchOperation> patches = PatchParser.parse(toSave.getString("patchString"));
                // patch a copy of the parsed document
                JsonPatcher patcher = new JsonPatcher(JsonParser.parseString(resp.toString()));
                // Operations are applied in the order the parser returned them, each working on
                // the patcher's document.
                for (PatchOperation p: patches) {
                    p.apply(patcher);
                }
                JsonElement resultJson = patcher.document;
                result = new JSONObject(resultJson.toString());
                Logger.log("Patching Init Data with Patch String");
            } else {
                result = toSave;
                Logger.log("Using Init Data Completely");
            }

            UserDatabase db = CoreManager.getInstance().database;
            InitDataDaoImpl dao = (InitDataDaoImpl) db.getInitDataDao();
            // Clearing first means the insert below leaves just this row in init_data.
            dao.clear();
            InitData initData = new InitData();
            initData.initData = result.toString();
            // A missing initCacheTTL is stored as 0.
            initData.ttl = result.optLong("initCacheTTL", 0L);
            initData.lastInitTime = System.currentTimeMillis();
            // insert inside a transaction
            InitData[] toInsert = {initData};
            dao.__db.assertNotMainThread();
            dao.__db.beginTransaction();
            try {
                dao.__insertAdapter.insert(toInsert);
                dao.__db.setTransactionSuccessful();
            } finally {
                dao.__db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public InitDataFetchTask(String key, JSONObject data, JsonCallback callback) {
        this.key = key;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onPostExecute(Void unused) {
        this.callback.onResult(result);
        super.onPostExecute(unused);
    }
}
