/*
 * Plain holder pairing a username and password; the copy constructor copies both references from
 * another instance.
 */
package com.example.myapplication;

public class Users {
    public String mUsername;
    public String mPassword;

    public Users(Users other) {
        this.mUsername = other.mUsername;
        this.mPassword = other.mPassword;
    }

    public Users(String rawusername, String rawpassword){
        this.mUsername = rawusername;
        this.mPassword = rawpassword;
    }


}
