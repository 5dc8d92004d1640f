/*
 * Keeps the user's profile values in the private preference file "profile_data", one key per
 * value, reading and writing through PrefsWrapper; setters commit synchronously but give the
 * caller no success result.
 */
package ir.zalredor.biamooz.utils;

import android.content.Context;

public class ProfileStorage {
    private PrefsWrapper prefs;

    public ProfileStorage(Context context) {
        this.prefs = new PrefsWrapper(context, "profile_data");
    }

    /**
     * Removes every key in the profile file, after which the string getters return null and the
     * int getters return 0.
     */
    public void clear() {
        prefs.clear();
    }

    public void setName(String name) {
        prefs.putString("name", name);
    }

    public void setCityId(int cityId) {
        prefs.putInt("cityId", cityId);
    }

    public void setCityName(String cityName) {
        prefs.putString("cityName", cityName);
    }

    public void setGradeId(int gradeId) {
        prefs.putInt("gradeId", gradeId);
    }

    public void setGradeName(String gradeName) {
        prefs.putString("gradeName", gradeName);
    }

    public void setUserType(int userType) {
        prefs.putInt("userType", userType);
    }

    public String getName() {
        return prefs.getString("name", null);
    }

    /**
     * 0 is both the default and a storable id, so a stored 0 cannot be told apart from a missing
     * value.
     */
    public int getCityId() {
        return prefs.getInt("cityId", 0);
    }

    public String getCityName() {
        return prefs.getString("cityName", null);
    }

    public int getGradeId() {
        return prefs.getInt("gradeId", 0);
    }

    public String getGradeName() {
        return prefs.getString("gradeName", null);
    }

    public int getUserType() {
        return prefs.getInt("userType", 0);
    }

}
