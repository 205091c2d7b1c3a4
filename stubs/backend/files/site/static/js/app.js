function userClickLeftItem() { return true; }
