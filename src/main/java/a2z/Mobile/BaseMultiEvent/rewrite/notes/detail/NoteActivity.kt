/*
 * onCreate reads the NoteItem extra, shows its session title or booth name, and fills the editor
 * from DataProvider. Saving writes the text back under the same table and id and finishes with
 * RESULT_OK. The up button finishes without saving and without setting a result.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.notes.detail

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.NoteItem
import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings
import a2z.Mobile.Event5845.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

/**
 * The user's note on a session or a booth (extra "note_item"), kept in the event's data. Saving
 * returns "updated" = true to the screen that opened it.
 */
class NoteActivity : AppCompatActivity() {

    private lateinit var noteItem: NoteItem
    private lateinit var noteText: EditText
    /**
     * A note item with a session goes to table "Session"; otherwise the booth is used, so the item
     * must have a booth when it has no session.
     */
    private val table get() = if (noteItem.session != null) "Session" else "Booth"
    private val id get() = noteItem.session?.id ?: noteItem.booth.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        noteItem = intent.getParcelableExtra("note_item")
        noteText = findViewById(R.id.noteText)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = Strings[6009]
        findViewById<TextView>(R.id.noteSubject).text = noteItem.session?.title ?: noteItem.booth.name
        // Only on first creation, so text the EditText restores after rotation is not replaced by
        // the stored note.
        if (savedInstanceState == null) noteText.setText(DataProvider.getInstance().getNote(table, id))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.note_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                DataProvider.getInstance().saveNote(table, id, noteText.text.toString())
                setResult(Activity.RESULT_OK, Intent().putExtra("updated", true))
                finish()
            }
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so it replaces the default closing animation; it covers save, up
        // and any other path that finishes.
        if (intent.getBooleanExtra("animate_exit", false)) overridePendingTransition(0, R.anim.activity_open_exit)
    }
}
