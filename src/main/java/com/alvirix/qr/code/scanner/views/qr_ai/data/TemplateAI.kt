/*
 * Defines the fixed QR AI template groups as enum constants, each holding an English title and a
 * list of TemplateItem rows created when the enum class initialises. Every entry calls the
 * secondary constructor with its title, one string resource and a run of drawable-to-prompt pairs.
 * That constructor maps each pair into a TemplateItem carrying the drawable, the shared string
 * resource and the prompt, then hands the title and the finished list to the primary constructor.
 * The order of pairs in an entry becomes the order of its listData, and values() returns the
 * groups in declaration order, WIFI first and BABY last.
 */
package com.alvirix.qr.code.scanner.views.qr_ai.data

import androidx.annotation.StringRes
import com.alvirix.qr.code.scanner.R
import models.TemplateItem

/**
 * The QR AI template groups. Each group has a title and its templates; every template of a group
 * shares the group's title string and has its own picture and prompt.
 */
enum class TemplateAI(val title: String, val listData: List<TemplateItem>) {
    /**
     * This is the first constant, ordinal 0. Its title "Wi-Fi" is a literal, not read from
     * resources, so it stays the same whatever the device language. The string resource passed
     * next is the one each TemplateItem carries.
     */
    WIFI(
        "Wi-Fi", R.string.qr_ai_template_wifi,
        R.drawable.qr_ai_wifi to "a cozy cafe corner with a glowing wireless router, warm evening light",
        R.drawable.qr_ai_wifi_2 to "a modern living room with soft blue signal waves in the air",
        R.drawable.qr_ai_wifi_3 to "a rooftop terrace at dusk with city lights and floating signal icons"
    ),

    /**
     * The primary constructor keeps only title and listData, so the string resource here lives on
     * only inside the three TemplateItems built from it. No property of the enum returns it
     * directly.
     */
    WEDDING(
        "Wedding", R.string.qr_ai_template_wedding,
        R.drawable.qr_ai_wedding to "an elegant wedding arch covered in white roses, soft sunlight",
        R.drawable.qr_ai_wedding_2 to "a rustic barn wedding with fairy lights and wildflowers",
        R.drawable.qr_ai_wedding_3 to "two golden rings on a satin pillow, romantic bokeh"
    ),

    /**
     * Each prompt names only a scene and the enum adds no style words; those are kept separately
     * in the prompt field of ArtStyles.
     */
    VALENTINE(
        "Valentine", R.string.qr_ai_template_valentine,
        R.drawable.qr_ai_valentine to "a bouquet of red roses with floating paper hearts",
        R.drawable.qr_ai_valentine_2 to "a candlelit dinner table for two with rose petals",
        R.drawable.qr_ai_valentine_3 to "pink and red hearts made of glass, soft glow"
    ),

    /**
     * UNIVERSE and GALAXY are separate constants with their own string resource and drawables, so
     * picking one never yields the other's templates.
     */
    UNIVERSE(
        "Universe", R.string.qr_ai_template_universe,
        R.drawable.qr_ai_universe to "a spiral galaxy over a quiet mountain lake",
        R.drawable.qr_ai_universe_2 to "planets and moons floating in a deep blue nebula",
        R.drawable.qr_ai_universe_3 to "an astronaut drifting among glowing stars"
    ),

    TRENDING(
        "Trending", R.string.qr_ai_template_trending,
        R.drawable.qr_ai_trending to "a bold neon street scene with colorful graffiti",
        R.drawable.qr_ai_trending_2 to "a pastel dreamscape with floating islands and clouds",
        R.drawable.qr_ai_trending_3 to "a retro synthwave sunset with a chrome grid"
    ),

    /**
     * Images run from a base drawable to its _2 and _3 variants, and the order written here is the
     * order in listData, because map keeps input order.
     */
    TRAVEL(
        "Travel", R.string.qr_ai_template_travel,
        R.drawable.qr_ai_travel to "a tropical beach with turquoise water and palm trees",
        R.drawable.qr_ai_travel_2 to "an old european street with cobblestones and cafes",
        R.drawable.qr_ai_travel_3 to "a hot air balloon festival over green valleys"
    ),

    TECHNOLOGY(
        "Technology", R.string.qr_ai_template_technology,
        R.drawable.qr_ai_technology to "a glowing circuit board city seen from above",
        R.drawable.qr_ai_technology_2 to "a futuristic robot workshop with blue light",
        R.drawable.qr_ai_technology_3 to "holographic screens in a clean white laboratory"
    ),

    SPORT(
        "Sport", R.string.qr_ai_template_sport,
        R.drawable.qr_ai_sport to "a football stadium at night under bright floodlights",
        R.drawable.qr_ai_sport_2 to "a basketball court with dramatic sunset shadows",
        R.drawable.qr_ai_sport_3 to "a mountain bike trail through an autumn forest"
    ),

    SOCIAL(
        "Social", R.string.qr_ai_template_social,
        R.drawable.qr_ai_social to "friends laughing around a campfire under the stars",
        R.drawable.qr_ai_social_2 to "colorful speech bubbles floating over a city park",
        R.drawable.qr_ai_social_3 to "a busy rooftop party with string lights"
    ),

    /**
     * Each pair is image to prompt: the Int left of `to` is the drawable and the String on the
     * right is the prompt. Swapping them does not compile, since the vararg expects Pair<Int,
     * String>.
     */
    RESTAURANT(
        "Restaurant", R.string.qr_ai_template_restaurant,
        R.drawable.qr_ai_restaurant to "a warm italian trattoria with pasta and candles",
        R.drawable.qr_ai_restaurant_2 to "a sushi counter with fresh fish and bamboo decor",
        R.drawable.qr_ai_restaurant_3 to "a cozy bistro terrace with wine glasses at sunset"
    ),

    /**
     * The title "Real estate" uses sentence case while "New Year" capitalises both words. Titles
     * are free literals, and nothing derives them from the constant name.
     */
    REAL_ESTATE(
        "Real estate", R.string.qr_ai_template_real_estate,
        R.drawable.qr_ai_real_estate to "a modern glass villa with a swimming pool",
        R.drawable.qr_ai_real_estate_2 to "a bright scandinavian apartment with large windows",
        R.drawable.qr_ai_real_estate_3 to "a row of colorful townhouses on a sunny street"
    ),

    PORTFOLIO(
        "Portfolio", R.string.qr_ai_template_portfolio,
        R.drawable.qr_ai_portfolio to "a tidy designer desk with sketches and a laptop",
        R.drawable.qr_ai_portfolio_2 to "a gallery wall of framed minimalist artworks",
        R.drawable.qr_ai_portfolio_3 to "a creative studio with paint, paper and plants"
    ),

    PHOTOGRAPHY(
        "Photography", R.string.qr_ai_template_photography,
        R.drawable.qr_ai_photography to "a vintage camera on a wooden table, golden hour",
        R.drawable.qr_ai_photography_2 to "a photographer on a cliff shooting the sunrise",
        R.drawable.qr_ai_photography_3 to "a darkroom with red light and hanging prints"
    ),

    PET(
        "Pet", R.string.qr_ai_template_pet,
        R.drawable.qr_ai_pet to "a fluffy golden retriever in a field of daisies",
        R.drawable.qr_ai_pet_2 to "a curious kitten playing with yarn on a rug",
        R.drawable.qr_ai_pet_3 to "a parrot with bright feathers in a tropical garden"
    ),

    PAINTING(
        "Painting", R.string.qr_ai_template_painting,
        R.drawable.qr_ai_painting to "an impressionist garden with water lilies",
        R.drawable.qr_ai_painting_2 to "a bold abstract canvas with thick brush strokes",
        R.drawable.qr_ai_painting_3 to "a quiet seaside village painted in watercolor"
    ),

    NEWS(
        "News", R.string.qr_ai_template_news,
        R.drawable.qr_ai_news to "a stack of newspapers on a cafe table, morning light",
        R.drawable.qr_ai_news_2 to "a modern newsroom with screens and headlines",
        R.drawable.qr_ai_news_3 to "a vintage printing press with ink and paper"
    ),

    /**
     * NEW_YEAR gets the title "New Year" and the resource qr_ai_template_new_year only because
     * both are written out here, so renaming the constant changes neither.
     */
    NEW_YEAR(
        "New Year", R.string.qr_ai_template_new_year,
        R.drawable.qr_ai_new_year to "fireworks over a city skyline at midnight",
        R.drawable.qr_ai_new_year_2 to "golden confetti and champagne glasses",
        R.drawable.qr_ai_new_year_3 to "a snowy town square with a countdown clock"
    ),

    NATURE(
        "Nature", R.string.qr_ai_template_nature,
        R.drawable.qr_ai_nature to "a misty pine forest with sun rays",
        R.drawable.qr_ai_nature_2 to "a waterfall in a lush green canyon",
        R.drawable.qr_ai_nature_3 to "a field of lavender under a summer sky"
    ),

    /**
     * listData is the read-only List returned by map and is built once per constant, so code using
     * this type cannot add templates to a group at runtime.
     */
    MUSIC(
        "Music", R.string.qr_ai_template_music,
        R.drawable.qr_ai_music to "a grand piano on a stage with spotlights",
        R.drawable.qr_ai_music_2 to "a vinyl record player surrounded by plants",
        R.drawable.qr_ai_music_3 to "a festival crowd under colorful stage lights"
    ),

    MOVIE(
        "Movie", R.string.qr_ai_template_movie,
        R.drawable.qr_ai_movie to "a classic cinema hall with red velvet seats",
        R.drawable.qr_ai_movie_2 to "a film reel and popcorn on a dark table",
        R.drawable.qr_ai_movie_3 to "a movie set with cameras and studio lights"
    ),

    /**
     * This is ordinal 20, counting WIFI as 0. Moving an entry changes the ordinal of every later
     * constant and the order values() returns.
     */
    MAGAZINE(
        "Magazine", R.string.qr_ai_template_magazine,
        R.drawable.qr_ai_magazine to "a glossy fashion magazine cover on a marble desk",
        R.drawable.qr_ai_magazine_2 to "a coffee table with colorful magazines and flowers",
        R.drawable.qr_ai_magazine_3 to "an editorial collage of bold typography and photos"
    ),

    /**
     * LOVE and VALENTINE overlap in theme but hold different prompts and resources, each keeping
     * its own three items.
     */
    LOVE(
        "Love", R.string.qr_ai_template_love,
        R.drawable.qr_ai_love to "two swans forming a heart on a calm lake",
        R.drawable.qr_ai_love_2 to "a love letter with a wax seal and dried flowers",
        R.drawable.qr_ai_love_3 to "a couple walking under cherry blossoms"
    ),

    HOTEL(
        "Hotel", R.string.qr_ai_template_hotel,
        R.drawable.qr_ai_hotel to "a luxury hotel lobby with a crystal chandelier",
        R.drawable.qr_ai_hotel_2 to "a resort pool with sun loungers and palms",
        R.drawable.qr_ai_hotel_3 to "a cozy mountain lodge room with a fireplace"
    ),

    /**
     * Enum constants are single instances, so HOME.listData is the same list object on every
     * access.
     */
    HOME(
        "Home", R.string.qr_ai_template_home,
        R.drawable.qr_ai_home to "a bright kitchen with herbs on the window sill",
        R.drawable.qr_ai_home_2 to "a cozy reading nook with blankets and books",
        R.drawable.qr_ai_home_3 to "a garden porch with potted plants and a swing"
    ),

    HEALTH(
        "Health", R.string.qr_ai_template_health,
        R.drawable.qr_ai_health to "fresh fruits and vegetables on a wooden board",
        R.drawable.qr_ai_health_2 to "a calm yoga studio with morning light",
        R.drawable.qr_ai_health_3 to "a clean clinic with green plants and soft colors"
    ),

    /**
     * The apostrophe in "witch's" needs no escape inside a double-quoted Kotlin string.
     */
    HALLOWEEN(
        "Halloween", R.string.qr_ai_template_halloween,
        R.drawable.qr_ai_halloween to "glowing jack-o-lanterns on a foggy night",
        R.drawable.qr_ai_halloween_2 to "a haunted house under a full moon with bats",
        R.drawable.qr_ai_halloween_3 to "a witch's table with potions and candles"
    ),

    GAME(
        "Game", R.string.qr_ai_template_game,
        R.drawable.qr_ai_game to "a pixel art castle in a fantasy world",
        R.drawable.qr_ai_game_2 to "a neon arcade room with retro game machines",
        R.drawable.qr_ai_game_3 to "a gaming controller surrounded by glowing lights"
    ),

    GALAXY(
        "Galaxy", R.string.qr_ai_template_galaxy,
        R.drawable.qr_ai_galaxy to "a purple and blue galaxy with bright star clusters",
        R.drawable.qr_ai_galaxy_2 to "a ringed planet rising over an alien desert",
        R.drawable.qr_ai_galaxy_3 to "a cosmic whirlpool of light and stardust"
    ),

    FOOD(
        "Food", R.string.qr_ai_template_food,
        R.drawable.qr_ai_food to "a stack of pancakes with berries and honey",
        R.drawable.qr_ai_food_2 to "a colorful bowl of ramen with steam rising",
        R.drawable.qr_ai_food_3 to "a rustic table with bread, cheese and grapes"
    ),

    FLOWER(
        "Flower", R.string.qr_ai_template_flower,
        R.drawable.qr_ai_flower to "a garden full of blooming tulips",
        R.drawable.qr_ai_flower_2 to "a close-up of a dewy pink peony",
        R.drawable.qr_ai_flower_3 to "a wildflower meadow with butterflies"
    ),

    FASHION(
        "Fashion", R.string.qr_ai_template_fashion,
        R.drawable.qr_ai_fashion to "a runway with dramatic lights and elegant gowns",
        R.drawable.qr_ai_fashion_2 to "a boutique window with stylish mannequins",
        R.drawable.qr_ai_fashion_3 to "fabric swatches and sewing tools on a table"
    ),

    EVENT(
        "Event", R.string.qr_ai_template_event,
        R.drawable.qr_ai_event to "a conference hall with a big stage and screens",
        R.drawable.qr_ai_event_2 to "an outdoor festival with tents and flags",
        R.drawable.qr_ai_event_3 to "a gala dinner with round tables and candles"
    ),

    /**
     * Every group here gives exactly three pairs, but the vararg constructor accepts any count, so
     * a group can gain a fourth template by adding one more pair line.
     */
    EDUCATION(
        "Education", R.string.qr_ai_template_education,
        R.drawable.qr_ai_education to "a cozy library with tall bookshelves",
        R.drawable.qr_ai_education_2 to "a classroom blackboard with chalk drawings",
        R.drawable.qr_ai_education_3 to "a graduation cap and diploma on a desk"
    ),

    /**
     * The title spells E-commerce with a hyphen, where the constant and resource names use an
     * underscore.
     */
    E_COMMERCE(
        "E-commerce", R.string.qr_ai_template_e_commerce,
        R.drawable.qr_ai_e_commerce to "shopping bags and gift boxes on a bright background",
        R.drawable.qr_ai_e_commerce_2 to "a delivery van driving through a sunny town",
        R.drawable.qr_ai_e_commerce_3 to "a modern online store on a laptop screen"
    ),

    DRAWING(
        "Drawing", R.string.qr_ai_template_drawing,
        R.drawable.qr_ai_drawing to "a pencil sketch of a city street",
        R.drawable.qr_ai_drawing_2 to "colored pencils scattered on drawing paper",
        R.drawable.qr_ai_drawing_3 to "an ink drawing of a dragon in the clouds"
    ),

    DESIGN(
        "Design", R.string.qr_ai_template_design,
        R.drawable.qr_ai_design to "geometric shapes in a bold bauhaus style",
        R.drawable.qr_ai_design_2 to "a designer mood board with color swatches",
        R.drawable.qr_ai_design_3 to "a minimalist interior with clean lines"
    ),

    CHRISTMAS(
        "Christmas", R.string.qr_ai_template_christmas,
        R.drawable.qr_ai_christmas to "a decorated christmas tree by a warm fireplace",
        R.drawable.qr_ai_christmas_2 to "a snowy village with glowing windows",
        R.drawable.qr_ai_christmas_3 to "gingerbread cookies and candy canes on a table"
    ),

    CHARITY(
        "Charity", R.string.qr_ai_template_charity,
        R.drawable.qr_ai_charity to "helping hands planting a young tree",
        R.drawable.qr_ai_charity_2 to "volunteers sharing food at a community table",
        R.drawable.qr_ai_charity_3 to "a warm scene of people building a house together"
    ),

    BUSINESS(
        "Business", R.string.qr_ai_template_business,
        R.drawable.qr_ai_business to "a modern office with a skyline view",
        R.drawable.qr_ai_business_2 to "a handshake over a glass meeting table",
        R.drawable.qr_ai_business_3 to "a startup workspace with whiteboards and plants"
    ),

    BOOK(
        "Book", R.string.qr_ai_template_book,
        R.drawable.qr_ai_book to "an open old book with pages turning into birds",
        R.drawable.qr_ai_book_2 to "a stack of books with a cup of tea",
        R.drawable.qr_ai_book_3 to "a magical library with floating lanterns"
    ),

    BLOG(
        "Blog", R.string.qr_ai_template_blog,
        R.drawable.qr_ai_blog to "a laptop on a cafe table with a latte",
        R.drawable.qr_ai_blog_2 to "a travel journal with maps and photos",
        R.drawable.qr_ai_blog_3 to "a home office with a camera and notebooks"
    ),

    BIRTHDAY(
        "Birthday", R.string.qr_ai_template_birthday,
        R.drawable.qr_ai_birthday to "a birthday cake with candles and balloons",
        R.drawable.qr_ai_birthday_2 to "colorful party hats and confetti",
        R.drawable.qr_ai_birthday_3 to "a garden party with cupcakes and lights"
    ),

    BEAUTY(
        "Beauty", R.string.qr_ai_template_beauty,
        R.drawable.qr_ai_beauty to "skincare bottles with flowers on a marble shelf",
        R.drawable.qr_ai_beauty_2 to "a spa with candles and soft towels",
        R.drawable.qr_ai_beauty_3 to "makeup brushes and palettes in pastel tones"
    ),

    /**
     * This is the last constant, ordinal 43 of 44. With three pairs per group, the enum builds 132
     * TemplateItems in all when the class initialises. The semicolon after this entry ends the
     * entry list, which Kotlin requires before the constructor below.
     */
    BABY(
        "Baby", R.string.qr_ai_template_baby,
        R.drawable.qr_ai_baby to "a soft nursery with a crib and plush toys",
        R.drawable.qr_ai_baby_2 to "baby shoes next to pastel balloons",
        R.drawable.qr_ai_baby_3 to "a sleepy teddy bear on a cloud"
    );

    /**
     * Each pair is destructured into imageRes and prompt and turned into TemplateItem(imageRes,
     * titleRes, prompt), so every item of a group shares one title resource. Example: WIFI passes
     * "Wi-Fi", R.string.qr_ai_template_wifi and three pairs, giving a listData of three items with
     * pictures qr_ai_wifi, qr_ai_wifi_2 and qr_ai_wifi_3 in that order, each pointing at the same
     * string. With no pairs the list would be empty, and a repeated pair would give two equal
     * items, since map neither filters nor merges.
     */
    constructor(title: String, @StringRes titleRes: Int, vararg templates: Pair<Int, String>) :
        this(title, templates.map { (imageRes, prompt) -> TemplateItem(imageRes, titleRes, prompt) })
}
