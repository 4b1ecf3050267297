/*
 * Uses the person's numeric ID in decimal as the Flowable user ID, and resolves such strings back
 * to persons through the data server connection.
 */
package de.belnevex.workflowmanagement.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;

import de.belnevex.emps.server.dataModel.Person;

import java.util.Optional;

public class PersonConverterImpl implements PersonConverter {
    private final DataServerConnection dataServerConnection;

    @Inject
    public PersonConverterImpl(DataServerConnection dataServerConnection) {
        this.dataServerConnection = dataServerConnection;

        checkNotNull(dataServerConnection, "DataServerConnection null");
    }

    @Override
    public Optional<String> convertPersonToId(Person person) {
        if (person == null) {
            return Optional.empty();
        }

        // A person with ID 42 becomes "42".
        String id = Long.toString(person.getId());

        return Optional.of(id);
    }

    @Override
    public Optional<Person> convertIdToPerson(String personId) {
        // Null, empty and non-numeric IDs all yield empty instead of an exception. This includes a
        // value such as "abc" or one beyond the long range, which makes parseLong throw.
        if (personId == null || personId.isEmpty()) {
            return Optional.empty();
        }

        try {
            return dataServerConnection.getPerson(Long.parseLong(personId));
        }
        catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
