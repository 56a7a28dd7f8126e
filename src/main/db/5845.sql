-- The database of event 5845 as it ships in the app: build/android.sh makes
-- src/main/assets/5845.sqlite from this file, and DatabaseManager copies it out on first use.
-- The user's own data lives in Booth and Session (marked: favourite, flagged: visited,
-- userValue: the user's text), Appointment and BeaconMessageLog; a refresh carries it over.
PRAGMA user_version = 1;

CREATE TABLE Settings (Key TEXT PRIMARY KEY, Value TEXT NOT NULL);
INSERT INTO Settings VALUES
  ('AppName', 'Expo 5845'),
  ('ThemeColor', '#1565C0'),
  ('ThemeColor1', '#1E88E5'),
  ('ThemeColor3', '#FF8F00'),
  ('LoginType', 'email,badgeId'),
  ('PrivateEvent', '0'),
  ('OpenNavDrawer', '1'),
  ('AllowExhibMeetingReq', '1'),
  ('AllowNewProfile', '1'),
  ('PlannerScreen', 'Itin|Exh'),
  ('UseExhibEmail', '1'),
  ('UseExhibURL', '1'),
  ('UseExhibPhone', '1'),
  ('EventLocationTimeZone', 'America/Chicago'),
  ('SessionRatingURL', 'file:///android_asset/session_rating.html'),
  ('SessionQnAURL', 'file:///android_asset/session_qna.html');

-- The drawer's items. FragmentType is the screen's number: 1 exhibitors and product categories,
-- 2 exhibitor list, 4 products, 6 session list, 8 press releases, 9 buzz, 10 beacon messages,
-- 11 planner, 12 native content page, 13 appointment editor, 14 login, 15 web page. (The app has no
-- screen of type 7, the event's tracks, so the event lists none.) The Types Settings, QRScanner,
-- Beacons and Events open a screen of their own (NavigationManager), whatever their FragmentType.
CREATE TABLE Navigation (
  NavID INTEGER PRIMARY KEY,
  Name TEXT NOT NULL,
  Type TEXT NOT NULL,
  FragmentType INTEGER NOT NULL,
  URL TEXT,
  SortOrder INTEGER NOT NULL
);
INSERT INTO Navigation VALUES
  (1, 'Exhibitors', 'Exhibitors', 1, NULL, 1),
  (2, 'Products', 'Products', 4, NULL, 2),
  (3, 'Sessions', 'Sessions', 6, NULL, 3),
  (5, 'My Planner', 'Planner', 11, NULL, 5),
  (6, 'New Appointment', 'Appointment', 13, NULL, 6),
  (7, 'Press Releases', 'PressReleases', 8, NULL, 7),
  (8, 'Buzz', 'Buzz', 9, NULL, 8),
  (9, 'Messages', 'Beacons', 10, NULL, 9),
  (10, 'Visitor Info', 'Web', 15, 'file:///android_asset/visitor_info.html', 10),
  (11, 'About the Show', 'Native', 12, NULL, 11),
  (12, 'Log In', 'Login', 14, NULL, 12),
  (13, 'QR Scanner', 'QRScanner', -1, NULL, 13),
  (14, 'Settings', 'Settings', -1, NULL, 14),
  (15, 'All Events', 'Events', -1, NULL, 15);

CREATE TABLE Labels (LabelID INTEGER PRIMARY KEY, Text TEXT NOT NULL);
INSERT INTO Labels VALUES
  (88, 'Email'),
  (264, 'Event Code'),
  (935, 'Member ID'),
  (3254, 'Badge ID'),
  (6000, 'Exhibitors'),
  (6001, 'Categories'),
  (6008, 'Meeting'),
  (6009, 'Notes'),
  (6010, 'Visited'),
  (6011, 'Map It'),
  (6013, 'Booth'),
  (6021, 'Sessions'),
  (6027, 'Notes'),
  (6028, 'Map It'),
  (6030, 'Rate This Session'),
  (6031, 'Questions'),
  (6047, 'Press Releases'),
  (6123, 'Welcome'),
  (6124, 'You are now logged in.'),
  (6126, 'Please enter a valid email address'),
  (6128, 'Please enter your first name'),
  (6129, 'Please enter your last name'),
  (6132, 'Please enter a password'),
  (6134, 'The passwords do not match'),
  (6138, 'You are logged in as'),
  (6139, 'Log Out'),
  (6175, 'Forgot Password'),
  (6176, 'Your password has been sent to your email address.'),
  (6188, 'Company'),
  (6189, 'Title'),
  (6190, 'Date'),
  (6195, 'My Exhibitors'),
  (6196, 'My Itinerary'),
  (6227, 'Products'),
  (6228, 'Product Types'),
  (6243, 'Search'),
  (6351, 'Location:'),
  (6354, 'Exhibitors'),
  (6355, 'Booths'),
  (6361, 'Forgot Password?'),
  (6368, 'Messages'),
  (6409, 'My Planner'),
  (6410, 'You have been logged out.'),
  (6440, 'Register'),
  (6447, 'Buzz'),
  (6449, 'Categories'),
  (6451, 'Add to Calendar'),
  (6456, 'Sign Up'),
  (6482, 'No calendar app found'),
  (6487, 'Location:'),
  (6495, 'No camera available'),
  (6496, 'Retry'),
  (6497, 'Notes'),
  (6498, 'Title'),
  (6501, 'Email'),
  (6502, 'First Name'),
  (6503, 'Last Name'),
  (6504, 'Password'),
  (6505, 'Confirm Password'),
  (6509, 'Camera permission is needed to scan codes'),
  (6523, 'Point the camera at a code'),
  (6528, 'Log in to save your favourites on all your devices.'),
  (6529, 'Profile not found'),
  (6532, 'Sessions'),
  (6537, 'No buzz yet'),
  (6538, 'faw_comments'),
  (6539, 'News from the show floor appears here.'),
  (6540, 'Filter'),
  (6541, 'No favourite sessions yet. Tap the star on a session to add it.'),
  (6542, 'Clear Filter'),
  (6543, 'My Exhibitors'),
  (6544, 'No favourite exhibitors yet. Tap the star on an exhibitor to add it.'),
  (6545, 'Clear Favourites'),
  (6546, 'No messages yet'),
  (6547, 'faw_bell'),
  (6548, 'Messages from beacons at the show appear here.'),
  (6550, 'Need help? Write to help@example.com'),
  (6551, 'Privacy Policy'),
  (6552, 'I agree to the terms of use');

CREATE TABLE Booth (
  BoothID INTEGER PRIMARY KEY,
  CompanyID INTEGER NOT NULL,
  Name TEXT NOT NULL,
  BoothNumber TEXT NOT NULL DEFAULT '',
  Description TEXT,
  Email TEXT,
  Phone TEXT,
  Website TEXT,
  LogoURL TEXT,
  MapID TEXT NOT NULL DEFAULT '0',
  flagged INTEGER NOT NULL DEFAULT 0,
  marked INTEGER NOT NULL DEFAULT 0,
  userValue TEXT
);
INSERT INTO Booth (BoothID, CompanyID, Name, BoothNumber, Description, Email, Phone, Website, LogoURL, MapID) VALUES
  (101, 5001, 'Acme Tools', '1204', '<p>Hand and power tools for the trade.</p>', 'sales@acme.example', '555-0101', 'http://acme.example', NULL, '1'),
  (102, 5002, 'Bright Lighting', '1310', '<p>LED fixtures and controls.</p>', 'info@bright.example', '555-0102', 'http://bright.example', NULL, '1'),
  (103, 5003, 'Cobalt Software', '2001', '<p>Scheduling software for contractors.</p>', NULL, NULL, 'http://cobalt.example', NULL, '2');

-- A category with a ParentID is a sub-category of that one.
CREATE TABLE ProductCategory (CategoryID INTEGER PRIMARY KEY, Name TEXT NOT NULL, ParentID INTEGER);
INSERT INTO ProductCategory VALUES (1, 'Tools', NULL), (2, 'Lighting', NULL), (3, 'Software', NULL), (4, 'Power Tools', 1);

CREATE TABLE BoothCategory (BoothID INTEGER NOT NULL, CategoryID INTEGER NOT NULL, PRIMARY KEY (BoothID, CategoryID));
INSERT INTO BoothCategory VALUES (101, 4), (102, 2), (102, 1), (103, 3);

CREATE TABLE ProductType (TypeID INTEGER PRIMARY KEY, Name TEXT NOT NULL);
INSERT INTO ProductType VALUES (1, 'New Product'), (2, 'Featured');

CREATE TABLE Product (
  ProductID INTEGER PRIMARY KEY,
  BoothID INTEGER NOT NULL,
  TypeID INTEGER NOT NULL,
  Name TEXT NOT NULL,
  Description TEXT,
  ImageURL TEXT
);
INSERT INTO Product VALUES
  (201, 101, 1, 'Cordless Drill X2', 'A light 18 V drill.', NULL),
  (202, 102, 2, 'Panel Light 600', 'A flat LED panel.', NULL),
  (203, 103, 1, 'Crew Planner', 'Plans crews by the week.', NULL);

CREATE TABLE Track (TrackID INTEGER PRIMARY KEY, Name TEXT NOT NULL, Color TEXT);
INSERT INTO Track VALUES (1, 'Business', '#2E7D32'), (2, 'Technical', '#6A1B9A');

CREATE TABLE Session (
  SessionID INTEGER PRIMARY KEY,
  TrackID INTEGER,
  Title TEXT NOT NULL,
  Description TEXT,
  Date TEXT NOT NULL,
  StartTime TEXT NOT NULL,
  EndTime TEXT NOT NULL,
  Location TEXT,
  MapID INTEGER NOT NULL DEFAULT 0,
  MapX INTEGER NOT NULL DEFAULT 0,
  MapY INTEGER NOT NULL DEFAULT 0,
  HasQnA INTEGER NOT NULL DEFAULT 0,
  -- A sub-session's session, listed under it; NULL for a session of its own.
  ParentID INTEGER,
  flagged INTEGER NOT NULL DEFAULT 0,
  marked INTEGER NOT NULL DEFAULT 0,
  userValue TEXT
);
INSERT INTO Session (SessionID, TrackID, Title, Description, Date, StartTime, EndTime, Location, MapID, MapX, MapY, HasQnA) VALUES
  (301, 1, 'Opening Keynote', '<p>The year ahead for the trade.</p>', 'Tuesday, 3 March 2026', '9:00 AM', '10:00 AM', 'Hall A', 1, 120, 80, 1),
  (302, 2, 'Wiring for LED Retrofits', '<p>Drivers, dimmers and what goes wrong.</p>', 'Tuesday, 3 March 2026', '11:00 AM', '12:00 PM', 'Room 101', 1, 300, 40, 0),
  (303, 1, 'Bidding Smarter', '<p>Estimating with real data.</p>', 'Wednesday, 4 March 2026', '10:00 AM', '11:00 AM', 'Room 102', 2, 60, 200, 1),
  (304, 2, 'Power Tool Safety', NULL, 'Wednesday, 4 March 2026', '2:00 PM', '3:00 PM', NULL, 0, 0, 0, 0);
INSERT INTO Session (SessionID, TrackID, ParentID, Title, Description, Date, StartTime, EndTime, Location, MapID, MapX, MapY, HasQnA) VALUES
  (305, 2, 302, 'Choosing LED Drivers', '<p>Constant current or constant voltage.</p>', 'Tuesday, 3 March 2026', '11:00 AM', '11:30 AM', 'Room 101', 1, 300, 40, 0),
  (306, 2, 302, 'Dimmers That Work', '<p>Matching dimmers to drivers.</p>', 'Tuesday, 3 March 2026', '11:30 AM', '12:00 PM', 'Room 101', 1, 300, 40, 0);

CREATE TABLE Appointment (
  AppointmentID INTEGER PRIMARY KEY,
  BoothID INTEGER,
  Title TEXT,
  Notes TEXT,
  StartTime INTEGER NOT NULL,
  EndTime INTEGER NOT NULL,
  Status TEXT
);

CREATE TABLE PressRelease (
  PressReleaseID INTEGER PRIMARY KEY,
  BoothID INTEGER,
  Title TEXT NOT NULL,
  Body TEXT,
  Date TEXT
);
INSERT INTO PressRelease VALUES
  (401, 101, 'Acme launches the X2 drill', '<p>Lighter and faster.</p>', '2026-02-20'),
  (402, 103, 'Cobalt Software opens a Chicago office', '<p>Closer to its customers.</p>', '2026-02-27');

CREATE TABLE Buzz (BuzzID INTEGER PRIMARY KEY, Title TEXT NOT NULL, Body TEXT, URL TEXT, Date TEXT);
INSERT INTO Buzz VALUES
  (501, 'Doors open at 9', 'Badges are at the north entrance.', NULL, '2026-03-03'),
  (502, 'Happy hour in Hall B', 'From 5 PM on Tuesday.', NULL, '2026-03-03');

CREATE TABLE BeaconMessage (MessageID INTEGER PRIMARY KEY, Title TEXT NOT NULL, Text TEXT, FallbackText TEXT, URL TEXT);
INSERT INTO BeaconMessage VALUES
  (601, 'Welcome to the show', 'Stop by the info desk for a map.', NULL, NULL),
  (602, 'Keynote soon', '', 'The keynote starts in Hall A in 15 minutes.', NULL);

CREATE TABLE BeaconMessageLog (
  LogID INTEGER PRIMARY KEY,
  MessageID INTEGER NOT NULL,
  Timestamp TEXT NOT NULL
);

-- The event's own HTML pages, by the id of the navigation item that opens them.
CREATE TABLE NativeContent (ContentID INTEGER PRIMARY KEY, Html TEXT NOT NULL);
INSERT INTO NativeContent VALUES
  (11, '<h1>About the Show</h1><p>Three days of tools, lighting and software for the trade.</p>');
