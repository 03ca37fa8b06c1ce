// Stand-in for ARCore (com.google.ar.core.exceptions.CameraNotAvailableException): the camera is
// held elsewhere or could not be opened. The stand-in's session never throws it.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
