package com.renmerix.mooda.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.core.CatalogueFormatException;
import app.core.Film;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.junit.Test;

/**
 * Panels send numbers as strings, blanks and junk; the lenient adapters read what parses and
 * leave the rest empty, and a list field that is not an array is refused.
 */
public class PanelJsonTest {
    private static final Type FILMS = new TypeToken<List<Film>>() {}.getType();

    private static Gson gson() {
        return new GsonBuilder().setLenient().registerTypeAdapterFactory(new CatalogueShapeAdapterFactory())
                .registerTypeAdapter(Double.class, new SafeDoubleAdapter()).registerTypeAdapter(Float.class, new SafeFloatAdapter())
                .registerTypeAdapter(Integer.TYPE, new SafeIntAdapter()).registerTypeAdapter(Long.class, new SafeLongAdapter())
                .create();
    }

    @Test
    public void filmListReadsNumbersGivenAsStringsAndDropsJunk() {
        List<Film> films = gson().fromJson("[{\"num\":\"3\",\"name\":\"A\",\"stream_id\":\"12\",\"rating_5based\":\" \","
                + "\"added\":\"1700000000\"},{\"num\":1,\"name\":\"B\",\"stream_id\":\"x\",\"rating_5based\":\"4,5\"}]", FILMS);
        assertEquals(2, films.size());
        assertEquals(12, films.get(0).getStreamId());
        assertEquals(12, films.get(0).getId());
        assertNull(films.get(0).getRating5based());
        assertEquals(1_700_000_000L, films.get(0).getAddedAt());
        assertEquals(0, films.get(1).getStreamId());
        assertNull(films.get(1).getRating5based());
    }

    @Test
    public void aFractionOrABooleanInANumberFieldIsLeftEmptyAndTheListStillReads() {
        List<Film> films = gson().fromJson("[{\"num\":1.5,\"name\":\"A\",\"rating_5based\":true,\"stream_id\":7},"
                + "{\"num\":2,\"name\":\"B\"}]", FILMS);
        assertEquals(2, films.size());
        assertEquals(7, films.get(0).getStreamId());
        assertNull(films.get(0).getRating5based());
        assertEquals("B", films.get(1).getName());
    }

    @Test
    public void floatsPassOnlyThePlainDecimalForm() {
        Gson gson = gson();
        assertEquals(2.5f, gson.fromJson("\"2.5\"", Float.class), 0f);
        assertEquals(-1e3f, gson.fromJson("\"-1e3\"", Float.class), 0f);
        assertNull(gson.fromJson("\"NaN\"", Float.class));
        assertNull(gson.fromJson("\"2.5f\"", Float.class));
    }

    @Test
    public void listAnsweredWithAnObjectIsRefused() {
        try {
            gson().fromJson("{\"user_info\":{\"auth\":0}}", FILMS);
            fail();
        } catch (JsonParseException e) {
            assertTrue(e.getCause() instanceof CatalogueFormatException);
        }
    }
}
