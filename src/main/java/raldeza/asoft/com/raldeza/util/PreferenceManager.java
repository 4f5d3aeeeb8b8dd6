/*
 * Exposes the "intro_slider-welcome" preferences through typed getters and setters for app-wide
 * flags and strings. The user and main course objects are stored as Gson JSON strings and rebuilt
 * on read, and null is returned when nothing is stored. Every setter writes through apply, which
 * saves to disk asynchronously while the new value is readable at once.
 */
package raldeza.asoft.com.raldeza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import raldeza.asoft.com.raldeza.model.MainCategory;
import raldeza.asoft.com.raldeza.model.PscUser;

public class PreferenceManager {

    private SharedPreferences pref;

    private static final String PREF_NAME = "intro_slider-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static final String IS_DARK_THEME = "IsDarkTheme";

    private static final String USER_DATA = "user_data";

    private static final String MAIN_COURSE = "main_course";

    private static final String TRIAL_ACTIVATE = "trial_activate";

    private static final String EXAM_INSTRUCTIONS = "exam_instructions";

    private static final String TEMP_TOKEN = "temp_token";



    public PreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsDarkTheme(boolean status) {
        pref.edit().putBoolean(IS_DARK_THEME, status).apply();
    }

    public boolean isDarkTheme() {
        return pref.getBoolean(IS_DARK_THEME, false);
    }

    public void setUser(PscUser data) {
        pref.edit().putString(USER_DATA, new Gson().toJson(data)).apply();
    }
    public PscUser getUser() {
        String userData = pref.getString(USER_DATA, "");
        // An empty stored string, which is also the default, means no user is saved, so null is
        // returned without parsing.
        if(userData!=null&&!userData.isEmpty()){
            return new Gson().fromJson(userData,PscUser.class);
        }else {
            return null;
        }
    }

    public void setMainCourse(MainCategory data) {
        pref.edit().putString(MAIN_COURSE, new Gson().toJson(data)).apply();
    }

    public MainCategory getMainCourse() {
        String mainCategory = pref.getString(MAIN_COURSE, "");
        if(mainCategory!=null&&!mainCategory.isEmpty()){
            return new Gson().fromJson(mainCategory,MainCategory.class);
        }else {
            return null;
        }
    }

    /**
     * Clears only the user and main course entries; the launch, theme, instructions, trial and
     * temp token values survive a logout.
     */
    public void logOut() {
        pref.edit().remove(USER_DATA).apply();
        pref.edit().remove(MAIN_COURSE).apply();
    }

    /**
     * Needs a user saved through setUser, because getUser returns null when none is stored.
     */
    public String getUserId(){
      return   getUser().getPscUserId();
    }
    public void setInstructions(String instructions){
        pref.edit().putString(EXAM_INSTRUCTIONS, instructions).apply();
    }
    public String getInstructions(){
       return pref.getString(EXAM_INSTRUCTIONS, "");
    }

    public void setTrialStatus(String instructions){
        pref.edit().putString(TRIAL_ACTIVATE, instructions).apply();
    }
    /**
     * Trial status, instructions and the temp token all read back as an empty string when unset.
     */
    public String getTrialStatus(){
        return pref.getString(TRIAL_ACTIVATE, "");
    }
    public void setTempToken(String token){
        pref.edit().putString(TEMP_TOKEN, token).apply();
    }
    public String getTempToken(){
        return pref.getString(TEMP_TOKEN, "");
    }
}
