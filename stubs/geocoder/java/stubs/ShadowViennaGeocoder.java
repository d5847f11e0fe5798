// Stand-in for the geocoding service behind android.location.Geocoder, which on a phone looks a
// place name up online. Robolectric leaves the synchronous getFromLocationName(String, int)
// unshadowed (the real one waits about 20 s for a provider, then throws). This shadow, registered
// for every run in robolectric.properties, looks the part of the query before ", Wien, Austria" up
// in vienna-streets.txt (real Vienna streets with approximate coordinates) and finds nothing for
// any other name.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowViennaGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        int end = locationName.indexOf(", Wien, Austria");
        String street = (end < 0 ? locationName : locationName.substring(0, end)).trim();
        List<Address> found = new ArrayList<Address>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ShadowViennaGeocoder.class.getResourceAsStream("/vienna-streets.txt"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null && found.size() < maxResults; line = reader.readLine()) {
                String[] fields = line.split(";");
                if (!line.startsWith("#") && fields.length == 3 && fields[0].equalsIgnoreCase(street)) {
                    Address address = new Address(Locale.GERMANY);
                    address.setThoroughfare(fields[0]);
                    address.setLocality("Wien");
                    address.setCountryName("Austria");
                    address.setLatitude(Double.parseDouble(fields[1]));
                    address.setLongitude(Double.parseDouble(fields[2]));
                    found.add(address);
                }
            }
        }
        return found;
    }
}
