/*
 * Wraps one YNILocation in a Serializable holder, built empty, from an existing location, or from
 * latitude and longitude strings.
 */
package com.seltevia.entities.json.google;

import java.io.Serializable;

public class Geometry implements Serializable {
    private static final long serialVersionUID = 7206990054596787179L;

    private YNILocation location;

    public Geometry () {
      super();
    }
    
    public Geometry ( YNILocation location ) {
      super();
      this.location = location;
    }
    
    public Geometry ( String latitude, String longitude ) {
      super();
      // Both strings go straight to YNILocation with no parsing or checks here.
      this.location = new YNILocation( latitude, longitude );
    }

    public YNILocation getLocation () {
      return location;
    }

    public void setLocation ( YNILocation location ) {
      this.location = location;
    }
  }
