/*
 * Wires the splash config fetch through Hilt. NetworkModule builds a Retrofit ApiService with Gson
 * conversion and HostRouteInterceptor on its OkHttp client. RemoteDataSource, SplashRepository and
 * ConfigUseCase then each take the previous one by constructor injection.
 */
package com.selrabex.jimbo2023.data.remote

import app.network.ApiService
import app.network.HostRouteInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import model.SplashResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject
import javax.inject.Singleton

class RemoteDataSource @Inject constructor(val apiService: ApiService) {

    suspend fun fetchConfig(): SplashResponse = apiService.getConfig()
}

class SplashRepository @Inject constructor(val remoteDataSource: RemoteDataSource)

class ConfigUseCase @Inject constructor(val repository: SplashRepository)

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun apiService(): ApiService = Retrofit.Builder()
        .baseUrl("https://www.base-site.example/")
        .client(OkHttpClient.Builder().addInterceptor(HostRouteInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
