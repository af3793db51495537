/*
 * Empty final subclass of ApiWrapperBase, generic over a Play services API options type.
 */
package app.launcher;

import com.google.android.gms.common.api.Api;

public final class ApiWrapper<O extends Api.ApiOptions> extends ApiWrapperBase
{
}
