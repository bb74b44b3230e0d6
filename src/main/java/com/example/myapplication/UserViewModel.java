/*
 * Holds the user name as observable data that survives configuration changes; getUsername creates
 * the holder lazily, with an initial null value.
 */
package com.example.myapplication;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserViewModel extends ViewModel {

    private MutableLiveData<String> userName;

    public LiveData<String> getUsername(){
        if(userName==null){
            userName = new MutableLiveData<>();
            userName.setValue(null);
        }
        return userName;
    }

    /**
     * Goes through getUsername so the holder exists before the value is set.
     */
    public void setUserName(final String userName){
        ((MutableLiveData<String>) getUsername()).setValue(userName);
    }
}
