/*
 * Holds a sign-in or registration reply; the checks below compare status with fixed codes, so any
 * other status makes all four false.
 */
package com.obvelin.engage.models;

public class UserSignInResult {
    //////////////////////////////////////////////////
    //Public Vars                                   //
    //////////////////////////////////////////////////
   public int status;
   public String message;
   public String name;
   public String key;
   public String id;
   public String photo;

public boolean isRegistrationSuccess(){
    return status==20?true:false;
}
    public boolean isLoginSuccess(){
        return status==10?true:false;
    }
    public boolean isLoginBlocked(){
        return  status==30?true:false;
    }
    public boolean isLoginInActive(){
        return status==40?true:false;
    }
}
