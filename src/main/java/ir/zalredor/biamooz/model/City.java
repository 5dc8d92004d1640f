package ir.zalredor.biamooz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A city, or a province whose cities holds its sub-cities. Serializable, because cities are passed
 * in the CITIES argument and returned in the CITY extra.
 */
public class City implements Serializable {
    private int id;
    private String name;
    private List<City> cities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
