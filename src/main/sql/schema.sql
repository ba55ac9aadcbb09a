-- Tables the app's SQL reads and writes (MariaDB, lower_case_table_names=1).
CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    fname VARCHAR(100),
    lname VARCHAR(100),
    mname VARCHAR(100),
    userid VARCHAR(100),
    fullname VARCHAR(200)
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS Report (
    id INT AUTO_INCREMENT PRIMARY KEY,
    R_long DOUBLE,
    R_lat DOUBLE,
    R_type VARCHAR(50),
    R_Description VARCHAR(500),
    R_userid VARCHAR(100),
    R_datetime DATETIME,
    R_Address VARCHAR(300),
    R_fname VARCHAR(100),
    R_Country VARCHAR(100),
    R_City VARCHAR(100)
) CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS PostComments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    Rid INT,
    Comment VARCHAR(500),
    UID VARCHAR(100),
    PostDate DATETIME,
    FirstName VARCHAR(100)
) CHARACTER SET utf8mb4;
