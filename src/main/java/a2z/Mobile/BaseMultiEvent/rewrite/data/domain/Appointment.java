/*
 * Maps an Appointment row to an immutable object through MAPPER and back to column values through
 * FACTORY. Its writer puts every column under the same name that the cursor constructor reads, so
 * a column added on one side must be added on the other.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.RowMapper;

import static a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ModelFactory.string;

/**
 * A meeting in the user's planner, a row of the event database's table Appointment. Start and end
 * are epoch milliseconds.
 */
public class Appointment {

    public static final ModelFactory<Appointment> FACTORY = new ModelFactory<>("Appointment",
            (appointment, values) -> {
                values.put("AppointmentID", appointment.id);
                // A null boothId is stored as NULL, so an appointment with no booth keeps an empty
                // BoothID.
                values.put("BoothID", appointment.boothId);
                values.put("Title", appointment.title);
                values.put("Notes", appointment.notes);
                values.put("StartTime", appointment.startTime);
                values.put("EndTime", appointment.endTime);
                values.put("Status", appointment.status);
            });

    public static final RowMapper<Appointment> MAPPER = Appointment::new;

    private final long id;
    private final Long boothId;
    private final String title;
    private final String notes;
    private final long startTime;
    private final long endTime;
    private final String status;

    private Appointment(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("AppointmentID"));
        int boothColumn = cursor.getColumnIndexOrThrow("BoothID");
        // BoothID is read as a Long so that a NULL column stays null instead of becoming the
        // number getLong would return.
        boothId = cursor.isNull(boothColumn) ? null : cursor.getLong(boothColumn);
        title = string(cursor, "Title");
        notes = string(cursor, "Notes");
        // Start and end are taken as stored, with no check that end comes after start.
        startTime = cursor.getLong(cursor.getColumnIndexOrThrow("StartTime"));
        endTime = cursor.getLong(cursor.getColumnIndexOrThrow("EndTime"));
        status = string(cursor, "Status");
    }
}
