/*
 * Checks ContactParser against vCards that are written to the cache folder and handed over as file
 * URIs. The cases are a full 4.0 card, a 3.0 card whose address has no street, and a card with
 * accented letters in its name.
 */
package com.alvirix.qr.code.scanner.utils

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import base.AppContextHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppContextHolder::class)
class ContactParserTest {

    /**
     * Each call overwrites the same shared.vcf in the cache folder.
     */
    private fun parse(vCard: String): ContactParser {
        val context = ApplicationProvider.getApplicationContext<AppContextHolder>()
        val file = File(context.cacheDir, "shared.vcf").apply { writeText(vCard) }
        return ContactParser(Uri.fromFile(file), context)
    }

    @Test
    fun readsASharedContactCard() {
        val card = parse(
            "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann Lee\r\nN:Lee;Ann;;;\r\nORG:Acme\r\n" +
                "TEL;VALUE=uri;TYPE=cell:tel:+1-555-010-9999\r\nTEL;TYPE=work:+1 555 010 0000\r\n" +
                "EMAIL:ann@example.com\r\nADR;TYPE=home:;;1 Main St;Springfield;;12345;US\r\n" +
                "URL:https://example.com\r\nNOTE:Met at the fair\r\nEND:VCARD\r\n"
        )
        // The test expects the first TEL with its tel: prefix dropped, and only the street part of
        // ADR (its third field), without the city or postcode.
        assertEquals(listOf("Ann Lee", "+1-555-010-9999", "ann@example.com", "1 Main St", "Acme", "https://example.com", "Met at the fair"),
            listOf(card.name, card.phone, card.email, card.address, card.organization, card.url, card.note))

        // The third ADR field is empty here, so the address is expected to be empty even though a
        // city is given.
        val noStreet = parse("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bo\r\nADR:;;;Springfield;;;\r\nEND:VCARD\r\n")
        assertEquals(listOf("Bo", ""), listOf(noStreet.name, noStreet.address))

        // The card is read as UTF-8, so accented names come through whole.
        assertEquals("José Müller", parse("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:José Müller\r\nEND:VCARD\r\n").name)
    }
}
