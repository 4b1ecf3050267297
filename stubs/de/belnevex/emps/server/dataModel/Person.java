/* Stand-in for the EMPS server, the host that loads this module: only what the module uses. */
package de.belnevex.emps.server.dataModel;

import de.belnevex.emps.server.base.PersistentEMPSObject;

public class Person extends PersistentEMPSObject {

    public Person(long id) {
        super(id);
    }
}
