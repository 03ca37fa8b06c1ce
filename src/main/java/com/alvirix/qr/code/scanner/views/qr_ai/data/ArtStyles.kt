/*
 * Holds the ten art styles of the QR AI form as constant enum data. Each style pairs a string
 * resource for its name and a drawable for its sample with a fixed, comma-separated phrase of
 * prompt words. The enum has no methods and no mutable state.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alvirix.qr.code.scanner.R

/**
 * The art styles of the QR AI form: the name and sample picture the style list shows, and the
 * words the style adds to the prompt.
 */
enum class ArtStyles(
    @StringRes val localizedText: Int,
    @DrawableRes val templateImage: Int,
    val prompt: String
) {
    /**
     * Arguments go name string, sample drawable, then prompt phrase. Ordinal follows declaration
     * order, so ANIME is 0 and RENDER_3D is 9.
     */
    ANIME(R.string.qr_ai_style_anime, R.drawable.qr_ai_style_anime, "anime style, cel shading, vibrant colors"),
    REALISTIC(R.string.qr_ai_style_realistic, R.drawable.qr_ai_style_realistic, "photorealistic, natural lighting, highly detailed"),
    WATERCOLOR(R.string.qr_ai_style_watercolor, R.drawable.qr_ai_style_watercolor, "watercolor painting, soft washes, paper texture"),
    OIL_PAINTING(R.string.qr_ai_style_oil_painting, R.drawable.qr_ai_style_oil_painting, "oil painting, rich textures, visible brush strokes"),
    CYBERPUNK(R.string.qr_ai_style_cyberpunk, R.drawable.qr_ai_style_cyberpunk, "cyberpunk, neon lights, futuristic city"),
    FANTASY(R.string.qr_ai_style_fantasy, R.drawable.qr_ai_style_fantasy, "fantasy art, magical atmosphere, epic scenery"),
    PIXEL_ART(R.string.qr_ai_style_pixel_art, R.drawable.qr_ai_style_pixel_art, "pixel art, 16-bit, retro game style"),
    ORIGAMI(R.string.qr_ai_style_origami, R.drawable.qr_ai_style_origami, "origami, folded paper, clean shapes"),
    SKETCH(R.string.qr_ai_style_sketch, R.drawable.qr_ai_style_sketch, "pencil sketch, fine lines, monochrome shading"),
    /**
     * The semicolon ends the entry list, so a new style goes above it after a comma.
     */
    RENDER_3D(R.string.qr_ai_style_render_3d, R.drawable.qr_ai_style_render_3d, "3d render, soft shadows, glossy materials");
}
