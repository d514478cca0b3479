/*
 * Wraps one SharedPreferences store with typed getters and setters for the login, location-search,
 * map-type and location-frequency settings, and republishes each change to that store as a
 * UserPreferencesChanged event. The constructor registers the held listener, which pushes the
 * changed key into a PublishSubject, and callers subscribe through preferencesChangedObservable.
 * Setters write with apply, so the in-memory value is visible at once while the disk write happens
 * later.
 */
package com.sylarel.dispatch.preferences;

import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;

import rx.Observable;
import rx.subjects.PublishSubject;

public class UserPreferences {

  /**
   * setLocationFrequency keeps stored frequencies within MIN_FREQ_VALUE to MAX_FREQ_VALUE, and
   * DEFAULT_FREQ_VALUE is returned while nothing is stored.
   */
  public static final int DEFAULT_FREQ_VALUE = 4;
  public static final int MAX_FREQ_VALUE = 5;
  public static final int MIN_FREQ_VALUE = 1;
  public static final String REMEMBER_PASSWORD_KEY = "REMEMBER_PASSWORD_KEY";
  public static final String MAX_LOCATION_SEARCH_TIME = "MaxLoactionSearchTime";
  public static final String MIN_LOCATION_SEARCH_TIME = "MinLocationSearchTime";
  public static final String MAP_TYPE_PROPERTY = "MapViewType";
  public static final String LOCATION_FREQUENCY_KEY = "locationFreq";
  private final SharedPreferences preferences;
  private final PublishSubject<UserPreferencesChanged> preferencesChangedSubject =
    PublishSubject.create();
  // SharedPreferences keeps its listeners weakly, so this field holds the one it calls.
  private final SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, key) ->
    preferencesChangedSubject.onNext(new UserPreferencesChanged(this, key));

  public UserPreferences(SharedPreferences preferences) {
    this.preferences = preferences;
    // Registration happens only here, so changes made by any other code writing to this same
    // SharedPreferences object also reach subscribers.
    this.preferences.registerOnSharedPreferenceChangeListener(listener);

  }

  public Observable<UserPreferencesChanged> preferencesChangedObservable() {
    // A PublishSubject replays nothing, so a subscriber sees only changes made after it
    // subscribes; asObservable keeps callers from emitting into the subject.
    return preferencesChangedSubject.asObservable();
  }

  public boolean getRememberPassword() {
    return preferences.getBoolean(REMEMBER_PASSWORD_KEY, false);
  }

  public void setRememberPassword(boolean remember) {
    preferences.edit().putBoolean(REMEMBER_PASSWORD_KEY, remember).apply();
  }

  public long getMaxLocationSearchTime() {
    // Defaults to 60 * 1000 = 60000 when unset; the minimum below defaults to 30 * 1000 = 30000.
    return preferences.getLong(MAX_LOCATION_SEARCH_TIME, 60 * 1000);
  }

  /**
   * putLong takes a primitive, so a null Long throws NullPointerException on unboxing.
   */
  public void setMaxLocationSearchTime(Long time) {
    preferences.edit().putLong(MAX_LOCATION_SEARCH_TIME, time).apply();
  }

  public long getMinLocationSearchTime() {
    return preferences.getLong(MIN_LOCATION_SEARCH_TIME, 30 * 1000);
  }

  public void setMinLocationSearchTime(Long time) {
    preferences.edit().putLong(MIN_LOCATION_SEARCH_TIME, time).apply();
  }

  public int getMapViewType() {
    int mapType = preferences.getInt(MAP_TYPE_PROPERTY, GoogleMap.MAP_TYPE_SATELLITE);
    // Only normal or satellite is returned. Any other stored value reads as satellite, and the
    // store is not rewritten.
    if (GoogleMap.MAP_TYPE_SATELLITE != mapType && GoogleMap.MAP_TYPE_NORMAL != mapType) {
      return GoogleMap.MAP_TYPE_SATELLITE;
    }
    return mapType;
  }

  /**
   * Any int is stored as given; a value other than normal or satellite reads back as satellite.
   */
  public void setMapViewType(int googleMapType) {
    preferences.edit().putInt(MAP_TYPE_PROPERTY, googleMapType).apply();
  }

  /**
   * Clamps, then stores and returns the stored value, e.g. 0 becomes 1 and 9 becomes 5.
   */
  public int setLocationFrequency(int locationFrequency) {
    if (locationFrequency < MIN_FREQ_VALUE) {
      locationFrequency = MIN_FREQ_VALUE;
    }
    if (locationFrequency > MAX_FREQ_VALUE) {
      locationFrequency = MAX_FREQ_VALUE;
    }
    preferences.edit().putInt(LOCATION_FREQUENCY_KEY, locationFrequency).apply();
    return locationFrequency;
  }

  /**
   * Reads are not clamped, so a value written to this key elsewhere comes back unchanged.
   */
  public int getLocationFrequency() {
    return preferences.getInt(LOCATION_FREQUENCY_KEY, DEFAULT_FREQ_VALUE);
  }

  /**
   * Removes every key in the store, including keys this class does not define.
   */
  public void clear() {
    preferences.edit().clear().apply();
  }

  public static class UserPreferencesChanged {

    private final UserPreferences userPreferences;
    private final String key;

    UserPreferencesChanged(UserPreferences userPreferences, String key) {
      this.userPreferences = userPreferences;
      this.key = key;
    }

    public UserPreferences userPreferences() {
      return userPreferences;
    }

    public String key() {
      return key;
    }

    /**
     * UserPreferences does not override equals, so two events are equal only when they come from
     * the same instance and carry the same key.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      UserPreferencesChanged that = (UserPreferencesChanged) o;

      if (key != null ? !key.equals(that.key) : that.key != null) return false;
      return !(userPreferences != null ? !userPreferences.equals(that.userPreferences) :
        that.userPreferences != null);

    }

    @Override
    public int hashCode() {
      int result = userPreferences != null ? userPreferences.hashCode() : 0;
      result = 31 * result + (key != null ? key.hashCode() : 0);
      return result;
    }
  }
}
