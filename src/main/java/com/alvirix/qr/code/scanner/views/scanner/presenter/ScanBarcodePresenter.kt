package com.alvirix.qr.code.scanner.views.scanner.presenter

import managers.PreferenceCache
import app.analytics.AnalyticsLogger
import alvirix.module.common.utils.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import com.alvirix.qr.code.scanner.configs.Const.ScanMode
import com.alvirix.qr.code.scanner.misc.BasicRuntimeException
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.models.room.RoomDatabase
import com.alvirix.qr.code.scanner.utils.BitmapUtils
import com.alvirix.qr.code.scanner.utils.BroadcastUtils
import com.alvirix.qr.code.scanner.utils.barcode.BarcodeHelper
import com.alvirix.qr.code.scanner.utils.barcode.BitmapScanner
import com.alvirix.qr.code.scanner.utils.barcode.CardScannerUtils
import com.alvirix.qr.code.scanner.views.activities.ActivityMain
import com.alvirix.qr.code.scanner.views.basic.ContextHolder
import com.alvirix.qr.code.scanner.views.scanner.view.ViewScannerDecorate
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import com.google.mlkit.vision.text.Text
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScanBarcodePresenter(context: Context, private val scannerView: ViewScannerDecorate) : ContextHolder()
{
	private var scannedList: ArrayList<BarcodeEntity>? = null
	private var savedList: ArrayList<BarcodeEntity>? = null
	private var duplicatedList: ArrayList<BarcodeEntity>? = null
	private var lastScanTime: Long = 0L //Time in millisecond that the last time a barcode was scanned

	init
	{
		this.context = context
	}

	//region Listener-Parent relationship
	//Get the listener in parent
	val listener: ScanBarcodeView
		get() = (parent ?: throw BasicRuntimeException("CreateListener not set")) as ScanBarcodeView

	/**
	 * A null listener throws instead of clearing the parent. Reading listener before this is
	 * called throws as well.
	 */
	fun setListener(listener: ScanBarcodeView?)
	{
		if (listener != null)
		{
			parent = listener
		} else
		{
			throw BasicRuntimeException("Invalid ScanListener")
		}
	}
	//endregion

	//region Cloud image related
	@SuppressLint("CheckResult")
	fun decodeCloudImage(bitmap: Bitmap, isFinish: Boolean, timeRan: Int) {
		listener.showLoading()
		// Decoding runs on the IO scheduler and listener callbacks run on the main thread.
		// decodeBitmap emits a BarcodeEntity or an error.
		Observable
			.create<Any> { emitter ->
				decodeBitmap(bitmap, emitter)
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ result ->
				listener.hideLoading()
				if (result is BarcodeEntity) {
					listener.onBarcodeScanned(result, isFinish)
					saveBarcode(result)
				} else {
					listener.onScanError("scan_from_gallery_failed")
				}
			}, {
				listener.hideLoading()
				listener.onScanError("scan_from_gallery_failed")
			})
	}

	private fun decodeBitmap(bitmap: Bitmap, emitter: ObservableEmitter<Any>) {
		try {
			// Only these three modes emit a value. Only URL mode logs the ScanModeFinished event.
			if (FragmentMainTabScanner.scanMode == ScanMode.URL) {

				val qrCodeEntity: BarcodeEntity? = BitmapScanner.scanBitmap(bitmap)

				if (qrCodeEntity != null) {
					AnalyticsManager.getInstance().logCustomEvent("ScanModeFinished", Bundle().apply {
						putString("scan_mode", "Url")
					})
					emitter.onNext(qrCodeEntity)

				} else {
					emitter.onError(NullPointerException("qrCodeEntity NULL"))
				}
			} else if (FragmentMainTabScanner.scanMode == ScanMode.BARCODE) {
				val qrCodeEntity: BarcodeEntity? = BarcodeHelper.decodeScaledBitmap(bitmap)

				if (qrCodeEntity != null) {
					emitter.onNext(qrCodeEntity)

				} else {
					emitter.onError(NullPointerException("qrCodeEntity NULL"))
				}
			} else if (FragmentMainTabScanner.scanMode == ScanMode.CARD) {
				val qrCodeEntity: BarcodeEntity? = CardScannerUtils.scanCard(bitmap)

				if (qrCodeEntity != null) {
					emitter.onNext(qrCodeEntity)

				} else {
					emitter.onError(NullPointerException("qrCodeEntity NULL"))
				}
			}
		} catch (e: Exception) {
			emitter.onError(e)
			e.printStackTrace()
		}
		// After onError the emitter is already terminated, so this onComplete has no effect in
		// that case.
		emitter.onComplete()
	}
	//endregion

	//region Path to image file related
	@SuppressLint("CheckResult")
	fun decodePathImage(pathFile: String?, timeRan: Int) {
		listener.showLoading()

		// This catches exceptions thrown while the chain is built. Decode errors reach the onError
		// callback instead.
		try {
			Observable
				.create<Any> { emitter ->
					decodePathFile(pathFile, emitter)
				}
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ result ->
					listener.hideLoading()

					if (result != null) {
						listener.onBarcodeScanned(result as BarcodeEntity, false)
						saveBarcode(result)
					} else {
						listener.onScanError("scan_from_gallery_failed")
					}
				}, {
					listener.hideLoading()
					listener.onScanError("scan_from_gallery_failed")
				})

		} catch (e: Exception) {
			e.printStackTrace()
			listener.hideLoading()
			listener.onScanError("scan_from_gallery_failed")
		}
	}

	private fun decodePathFile(path: String?, emitter: ObservableEmitter<Any>) {
		try {
			val qrCodeEntity: BarcodeEntity? = BarcodeHelper.decodeFilePath(path)

			if (qrCodeEntity != null) {
				emitter.onNext(qrCodeEntity)

			} else {
				emitter.onError(NullPointerException("qrCodeEntity NULL"))
			}
		} catch (e: Exception) {
			emitter.onError(e)
			e.printStackTrace()
		}
		emitter.onComplete()
	}
	//endregion

	//region Scanned barcode - cached data
	//All barcodes scanned so far
	val scannedBarcodes: ArrayList<BarcodeEntity>?
		get() = scannedList

	//Save the waiting list to the database, then return it and clear the list
	fun popSavedList(): ArrayList<BarcodeEntity>? {
		// Items are inserted with no database check, and savedList is then nulled. A second call
		// returns null until new codes are queued.
		val toReturn: ArrayList<BarcodeEntity>? = savedList
		if (toReturn == null) {
			return null
		} else {
			//Save item to the database
			for (item in toReturn) {
				saveBarcode(item)
			}
			savedList = null
			return toReturn
		}
	}

	fun clearAllLists() {
		savedList = null
		duplicatedList = null
		scannedList = null
	}
	//endregion

	//region Process normal barcode & card
	fun processSingleBarcode(baseQrCode: BarcodeEntity?, imageBm: Bitmap?, scannedRect: Rect?) {
		// Scans within 2900 ms of lastScanTime are dropped. lastScanTime starts at 0, so the first
		// scan always passes.
		if (System.currentTimeMillis() - lastScanTime < 2900L) {
			return  //Ignore all scan request in X second
		}
		// All three lists are created together and nulled together by clearAllLists, so checking
		// any one would be enough. A cleared session starts with empty lists.
		if (savedList == null || scannedList == null || duplicatedList == null) { //If none of the lists are created
			savedList = ArrayList()
			duplicatedList = ArrayList()
			scannedList = ArrayList()
		}

		val rawData: String? = baseQrCode?.rawData
		if (rawData == null) {
			return
		}

		//Check if any scanned barcode has the same raw format as the input parameter
		for (i in scannedList!!.indices) {
			// Matching is by rawData only, so each code is handled once per session until
			// clearAllLists.
			if (rawData == scannedList!![i].rawData) { //If barcode already decoded
				return  //Don't decode anymore, stop the function
			}
		}

		//Add a rect around the detected barcode if the scannerView is available
		if (scannedRect != null) {
			scannerView.addResultRect(scannedRect)
		}

		/*
		 * 1. Check if the current scanned barcode has EXIST in database or this is a NEW barcode
		 * 2. If the current scanned ScannedCode EXIST in the database, add it to the 'duplicatedList' list
		 * 3. Add the current barcode to 'scannedList'
		 * 4. If manual scanning is off AND (duplicates are allowed OR the scanned barcode DOESN'T exist in the database) => Add it to the database
		 * 5. Otherwise => Add it to the 'savedList'
		 */

		val codeExistInDb: Boolean = RoomDatabase.getBarcodeDAO().isScannedBarcodeExistByString(rawData)
		if (codeExistInDb) {
			duplicatedList!!.add(baseQrCode)
		}

		//Store the image in the barcode object
		if (imageBm != null && !imageBm.isRecycled) {
			baseQrCode.imageBytesArray = BitmapUtils.compressUnderLimit(imageBm)
		}
		scannedList!!.add(baseQrCode)

		val preferenceCache = PreferenceCache

		// Codes go to savedList while they wait for confirmation: when manual scanning is on, or
		// when duplicates are off and the code is already in the database. Every other code is
		// inserted right away.
		if (preferenceCache.isManualScanningEnabled() ||
			(!preferenceCache.isDuplicateBarcodesEnabled() && codeExistInDb)) {
			savedList!!.add(baseQrCode)

		} else {
			saveBarcode(baseQrCode)
		}
		// The live lists are passed, not copies, so later scans change what the listener holds.
		listener.onScanResult(scannedList!!, duplicatedList!!, savedList!!)
	}

	/**
	 * Collect the ScannedCode from a list
	 */
	fun processBarcodeList(
		baseQrCodeList: MutableList<BarcodeEntity>,
	    imageBmList: ArrayList<Bitmap>,
		scannedRectList: ArrayList<Rect>
	) {
		if (System.currentTimeMillis() - lastScanTime < 2900L) {
			return  //Ignore all scan request in X second
		}

		if (savedList == null || scannedList == null || duplicatedList == null) { //If none of the lists are created
			savedList = ArrayList()
			duplicatedList = ArrayList()
			scannedList = ArrayList()
		}
		//Remove scanned codes
		var i = 0
		// The three lists must be index-aligned and the same length. Each removal is applied to
		// all three, and i-- makes the element shifted into slot i be checked next.
		while (i < baseQrCodeList.size) {
			if (i >= 0) {
				//Check if any scanned barcode has the same raw format as the input parameter
				for (j in scannedList!!.indices) {
					if (i >= 0 && baseQrCodeList[i].rawData == scannedList!![j].rawData) { //If barcode already decoded
						baseQrCodeList.removeAt(i)
						imageBmList.removeAt(i)
						scannedRectList.removeAt(i)
						i--
					}
				}
			}
			i++
		}

		//If nothing unique is detected, stop immediately
		if (baseQrCodeList.size == 0) {
			return
		}

		val preferenceCache = PreferenceCache

		// In automatic single mode only one code is taken: the first one not in the database.
		// processSingleBarcode applies the timer and session checks again.
		if (!preferenceCache.isManualScanningEnabled() && !preferenceCache.isBatchModeEnabled()) {
			//Find the first barcode which is not in the database
			for (i in baseQrCodeList.indices) {
				val barcode = baseQrCodeList[i]
				val imageBitmap = imageBmList[i]
				val scannedRect = scannedRectList[i]

				//Check if the barcode is already in the database
				var isNewBarcode = false
				if (!RoomDatabase.getBarcodeDAO().isScannedBarcodeExistByString(barcode.rawData)) {
					isNewBarcode = true
				}

				// If barcode doesnt exists in database
				if (isNewBarcode) {
					processSingleBarcode(barcode, imageBitmap, scannedRect)
					return
				}
			}

			//Every barcode is already in the database
			if (PreferenceCache.isDuplicateBarcodesEnabled()) {
				processSingleBarcode(baseQrCodeList[0], imageBmList[0], scannedRectList[0])
				return
			}
		}

		for (i in baseQrCodeList.indices) {
			val baseQrCode = baseQrCodeList[i]
			//Get the image of the detected barcode
			val imageBm = imageBmList[i]
			//Check if the barcode is already in the database
			val codeExistInDb = RoomDatabase.getBarcodeDAO().isScannedBarcodeExistByString(baseQrCode.rawData)
			if (codeExistInDb) {
				duplicatedList!!.add(baseQrCode)
			}
			if (imageBm != null && !imageBm.isRecycled) {
				baseQrCode.imageBytesArray = BitmapUtils.compressUnderLimit(imageBm)
			}
			scannedList!!.add(baseQrCode)

			if (PreferenceCache.isManualScanningEnabled() || (!PreferenceCache.isDuplicateBarcodesEnabled() && codeExistInDb)) {
				savedList!!.add(baseQrCode)
			} else {
				saveBarcode(baseQrCode)
			}
		}

		//Add a rect around the detected barcode if the scannerView is available
		for (scannedRect in scannedRectList) {
			scannerView.addResultRect(scannedRect)
		}
		listener.onScanResult(scannedList!!, duplicatedList!!, savedList!!)
	}

	/**
	 * Process visionText after getting card scanner result
	 */
	fun processCardScan(visionText: Text, imageBm: Bitmap?, scannedRect: Rect?) {
		if (System.currentTimeMillis() - lastScanTime < 2900L) {
			return  //Ignore all scan request in X second
		}

		//Define a 'gate' for filtering out the card with too low quality of data (Only extract card when this has been true)
		var gate = false

		//Check if the text has high confidence -> if true, let it through the gate
		var block: Text.TextBlock?
		var line: Text.Line?
		var confidence: Float = 1f

		//Check the block confidence
		val blockIterator = visionText.textBlocks.iterator()
		while (blockIterator.hasNext()) { //Loop through the block
			block = blockIterator.next()

			//Check the line confidence
			val lineIterator = block.lines.iterator()
			while (lineIterator.hasNext()) { //Loop through the line
				line = lineIterator.next()

				//Check the confidence
				confidence = line.confidence
				// Written as !(c < 0.4), so a NaN confidence also opens the gate. The break leaves
				// only the line loop, but gate never closes again.
				if (!(confidence < 0.4)) { //When 1 line of text has high confidence (very possible that it is a card)
					gate = true
					break
				}
			}
		}

		//Proceed if the scanner is not blocked..
		if (gate) {
			// A card is extracted only when at least one line reached the 0.4 confidence gate. The
			// result arrives through the callback.
			CardScannerUtils.extractCardEntityListener(visionText, imageBm) { cardEntity ->
				listener.onCardScanned(cardEntity)
			}
		}
	}
	//endregion

	//region DAO related
	private fun saveBarcode(baseBarcode: BarcodeEntity?) {
		//Ignore null barcode
		if (baseBarcode == null) {
			return
		} else {
			//Set that we save at least 1 instance of new barcode
			ActivityMain.setNewBarcodeSaved(true)

			//Log the scanned barcode
			AnalyticsLogger.getInstance().logScannedCode(baseBarcode)

			//Automatically save all scanned code to database
			try {
				//Add the barcode to database
				RoomDatabase.getBarcodeDAO().insertBarcode(baseBarcode)

				//Send broadcast to inform that new data was inserted
				BroadcastUtils.sendBroadcast(context!!, BroadcastUtils.BroadcastCode.INSERT_DATA)

			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
	//endregion

	//region Scanned barcode saving mode
	//Setup a time variable representing the time when a barcode is saved
	fun resetScanTimer() {
		// Starts a full 2900 ms pause for all three process methods.
		lastScanTime = System.currentTimeMillis()
	}

	//Eliminate the delay in searching new barcode - instantly scan a new barcode
	fun shortenScanDelay() {
		//To make the delay in seconds for scaning barcode
		lastScanTime = System.currentTimeMillis() - 2900 + 350
	}
	//endregion
}
