/*
 * Holds a page index in LiveData; setIndex uses setValue, which must run on the main thread.
 */
package org.allalix.b4world.flowerpictures.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();

    public void setIndex(int index) {
        mIndex.setValue(index);
    }


}
