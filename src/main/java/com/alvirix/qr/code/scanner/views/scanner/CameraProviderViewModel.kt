/*
 * Loads the CameraX process camera provider once per view model and hands it to observers through
 * live data. The first call to getCameraProvider starts the asynchronous lookup and caches the
 * live data. A listener on the main executor then calls publishCameraProvider, which unwraps the
 * future and sets the value. Later calls return the same cached live data.
 */
package com.alvirix.qr.code.scanner.views.scanner

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException

class CameraProviderViewModel(application: Application) : AndroidViewModel(application) {
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null

    private fun publishCameraProvider(
        cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>,
        future: ListenableFuture<ProcessCameraProvider>
    ) {
        // A failed load leaves the live data without a value
        try {
            cameraProviderLiveData.value = future.get()
        } catch (e: ExecutionException) {
            Log.e("CameraProviderViewModel", "Camera provider initialization failed", e)
        } catch (e2: InterruptedException) {
            Log.e("CameraProviderViewModel", "Camera provider initialization interrupted", e2)
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the thread to see.
            Thread.currentThread().interrupt()
        }
    }

    fun getCameraProvider(): LiveData<ProcessCameraProvider>? {
        if (this.cameraProviderLiveData == null) {
            val cameraProviderLiveData = MutableLiveData<ProcessCameraProvider>()
            this.cameraProviderLiveData = cameraProviderLiveData
            val future =
                ProcessCameraProvider.getInstance(getApplication<Application>())
            // The listener runs on the main executor because setting LiveData.value directly is
            // only allowed on the main thread. By the time listeners run the future is done, so
            // future.get() returns at once.
            future.addListener({
                publishCameraProvider(
                    cameraProviderLiveData,
                    future
                )
            }, ContextCompat.getMainExecutor(getApplication<Application>()))
        }
        return this.cameraProviderLiveData
    }

    companion object
}
