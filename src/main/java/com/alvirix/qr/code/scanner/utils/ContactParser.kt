/*
 * Reads a vCard from a content URI and exposes string fields from the first card: its formatted
 * name, first phone, street address, email, organisation, expertise, URL and note. All the work
 * runs in the constructor, which reads the stream fully into text, closes it and parses it with
 * ez-vcard. The properties can be read from outside but are set only here. A null URI, a stream
 * that cannot be opened or a read error leaves the text empty instead of throwing.
 */
package com.alvirix.qr.code.scanner.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import ezvcard.Ezvcard
import ezvcard.VCard
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

@SuppressLint("Range")
class ContactParser(contactUri: Uri?, private val context: Context)
{
    var name = ""
        private set
    var phone = ""
        private set
    var address = ""
        private set
    var email = ""
        private set
    var organization = ""
        private set
    var url = ""
        private set
    var note = ""
        private set
    var expertise = ""
        private set

    init
    {
        //Read the contact's vCard data.
        val contentResolver = context.contentResolver
        var inputStream: InputStream? = null
        try
        {
            // A null contactUri leaves the stream null. The !! below then throws, and the silent
            // catch ends reading with empty text.
            inputStream = contactUri?.let { contentResolver.openInputStream(it) }
        }
        catch (e: FileNotFoundException)
        {
            e.printStackTrace()
        }
        val stringBuffer = StringBuffer("")
        try
        {
            var ch: Int
            // Decodes the stream as UTF-8, reading one char at a time.
            val reader = inputStream!!.reader(Charsets.UTF_8)
            while (reader.read().also { ch = it } != -1)
            {
                stringBuffer.append(ch.toChar())
            }
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        catch (e: Exception)
        {
        }
        finally
        {
            try
            {
                // The stream is closed whether or not reading succeeded.
                inputStream?.close()
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
        }

        // Load contact vCard
        //Parse VCard from string.
        val vcard: VCard? = Ezvcard.parse(stringBuffer.toString()).first()
        // Only the first card is used, and when no card is parsed every field keeps its empty
        // default.
        if (vcard != null)
        {
            //Full Name.
            if (vcard.formattedName != null) {
                name = vcard.formattedName.value
            }
            //Phone.
            if (vcard.telephoneNumbers.size > 0) {
                // Only the first telephone entry counts. Its text form is preferred, then the
                // number from a tel URI, and otherwise the field stays empty.
                phone = vcard.telephoneNumbers[0].text ?: vcard.telephoneNumbers[0].uri?.number ?: ""
            }
            //Address.
            if (vcard.addresses.size > 0) {
                // Only the full street line of the first address is kept; city, region and postal
                // code are not read.
                address = vcard.addresses[0].streetAddressFull ?: ""
            }
            // Email.
            if (vcard.emails.size > 0) {
                email = vcard.emails[0].value
            }
            //Organization.
            if (vcard.organizations.size > 0)
            {
                // Only the first value of the first organisation is taken, and any units listed
                // after it are dropped.
                if (vcard.organizations[0].values.size > 0)
                {
                    organization = vcard.organizations[0].values[0]
                }
            }
            //Expertise.
            if (vcard.expertise.size > 0) {
                expertise = vcard.expertise[0].value
            }
            //Url.
            if (vcard.urls.size > 0) {
                url = vcard.urls[0].value
            }
            //Note.
            if (vcard.notes.size > 0) {
                note = vcard.notes[0].value
            }
        }
    }
}
