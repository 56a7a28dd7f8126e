-- The database of event 5846 as the stand-in server hands it out: build/android.sh makes
-- 5846.sqlite beside this file. Only what the event's first screens read: its settings, its
-- drawer (a navigation of its own) and its one page.
PRAGMA user_version = 1;

CREATE TABLE Settings (Key TEXT PRIMARY KEY, Value TEXT NOT NULL);
INSERT INTO Settings VALUES ('AppName', 'Pack 27'), ('ThemeColor', '#2E7D32'), ('OpenNavDrawer', '1');

CREATE TABLE Navigation (
  NavID INTEGER PRIMARY KEY,
  Name TEXT NOT NULL,
  Type TEXT NOT NULL,
  FragmentType INTEGER NOT NULL,
  URL TEXT,
  SortOrder INTEGER NOT NULL
);
INSERT INTO Navigation VALUES (21, 'About the Fair', 'Native', 12, NULL, 1);

CREATE TABLE NativeContent (ContentID INTEGER PRIMARY KEY, Html TEXT NOT NULL);
INSERT INTO NativeContent VALUES
  (21, '<h1>About the Fair</h1><p>Packaging machines and materials, 4 to 6 May.</p>');
