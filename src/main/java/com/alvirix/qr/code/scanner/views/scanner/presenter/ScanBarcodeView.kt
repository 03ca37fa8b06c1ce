/*
 * Callbacks through which ScanBarcodePresenter reports loading, decoded barcodes, cards and
 * errors; the presenter reaches the implementer through setListener.
 */
package com.alvirix.qr.code.scanner.views.scanner.presenter

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity
import com.alvirix.qr.code.scanner.views.basic.ContextOwner

interface ScanBarcodeView: ContextOwner
{
	fun showLoading()
	fun hideLoading()
	fun onBarcodeScanned(baseQrCode: BarcodeEntity, isFinish: Boolean)
	// The lists hold everything scanned since clearAllLists, not just the latest frame.
	fun onScanResult(baseQrCodeList: List<BarcodeEntity>, numBarcodeDuplicated: List<BarcodeEntity>, numBarcodeSaved: List<BarcodeEntity>)
	fun onScanError(errStr: String?)
	fun onCardScanned(detectedCard: BarcodeEntity)
}
