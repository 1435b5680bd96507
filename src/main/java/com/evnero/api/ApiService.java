/*
 * Retrofit interface declaring one GET call that returns an Excel model from a relative endpoint
 * path.
 */
package com.evnero.api;

import com.evnero.model.Excel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("madmin/getExcel.php")
    Call<Excel> getExcel();

}
