/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel;

import de.belnevex.emps.server.base.PersistentEMPSObject;

import java.util.HashMap;
import java.util.Map;

public class DataServer {

    private final Map<Long, PersistentEMPSObject> objects = new HashMap<>();

    public void putObject(PersistentEMPSObject object) {
        objects.put(object.getId(), object);
    }

    public PersistentEMPSObject getObject(long id) {
        return objects.get(id);
    }
}
