package app.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.brasaren.newfiveseven.integration.model.InfoItemModel;
import com.brasaren.newfiveseven.integration.model.InfoModel;

/**
 * Builds the odds and return-water spinner values of every settings item off the main thread.
 * Delivers null while no model is set.
 */
public class InfoLoader extends AsyncTaskLoader<InfoModel> {
    private InfoModel infoModel;

    public InfoLoader(Context context, InfoModel infoModel) {
        super(context);
        this.infoModel = infoModel;
    }

    public void setInfoModel(InfoModel infoModel) {
        this.infoModel = infoModel;
    }

    @Override
    protected void onStartLoading() {
        if (infoModel != null) {
            forceLoad();
        }
    }

    @Override
    public InfoModel loadInBackground() {
        InfoModel model = infoModel;
        if (model == null) {
            return null;
        }
        if (model.getItemModels() != null) {
            for (InfoItemModel item : model.getItemModels()) {
                item.setupSpinnerArray();
            }
        }
        return model;
    }
}
