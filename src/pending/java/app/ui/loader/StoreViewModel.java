package app.ui.loader;

import androidx.fragment.app.q0_2;
import androidx.lifecycle.ViewModel;

import app.collection.SparseObjectArray;

public class StoreViewModel extends ViewModel {

    /**
     * Shared factory instance.
     */
    public static final q0_2 factory;

    static {
        factory = new q0_2(1);
    }

    /**
     * Entries released when the model is cleared.
     */
    public final SparseObjectArray store = new SparseObjectArray();

    /**
     * Clears the store.
     */
    @Override
    public final void onCleared() {
        SparseObjectArray map = this.store;

        if (map.size() > 0) {
            // A stored entry fails its type check.
            map.valueAt(0).getClass();
            throw new ClassCastException();
        }
        // Nulls each used slot so released values are not held, then resets count and garbage so
        // the array reads as empty.
        int size = map.count;
        Object[] values = map.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        map.count = 0;
        map.garbage = false;
    }

}
