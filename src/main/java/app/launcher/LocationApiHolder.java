/*
 * At class load, builds a Play services Api named LocationServices.API from a new client key and a
 * LocationClientBuilder, and exposes it as API.
 */
package app.launcher;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Api;

public class LocationApiHolder {
   @RecentlyNonNull
   public static final Api<Api.ApiOptions.NoOptions> API;

   static {
      Api.ClientKey clientKey = new Api.ClientKey<>();
      LocationClientBuilder builder = new LocationClientBuilder();
      API = new Api<>("LocationServices.API", builder, clientKey);
   }
}
