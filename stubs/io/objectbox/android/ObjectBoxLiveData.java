// Stand-in for ObjectBox's ObjectBoxLiveData: posts the query's results while observed, again after each change of its Box.
package io.objectbox.android;

import androidx.lifecycle.LiveData;

import io.objectbox.query.Query;

import java.util.List;

public class ObjectBoxLiveData<T> extends LiveData<List<T>> {
    private final Query<T> query;
    private final Runnable observer = this::refresh;

    public ObjectBoxLiveData(Query<T> query) {
        this.query = query;
    }

    private void refresh() {
        postValue(query.find());
    }

    @Override
    protected void onActive() {
        query.getBox().getStore().subscribe(query.getBox().getEntityInfo().getEntityClass(), observer);
        refresh();
    }

    @Override
    protected void onInactive() {
        query.getBox().getStore().unsubscribe(query.getBox().getEntityInfo().getEntityClass(), observer);
    }
}
