-- Seed of the stand-in server's database (stubs.StandInServer), rebuilt at every start.
create table companies (companyid text primary key, company text, companytype text, local_db text, lock text);
insert into companies values ('5', 'Acme Trading', 'trader', '', 'f');
insert into companies values ('7', 'Borealis Energy', 'producer', '', 'f');

create table users (userid text primary key, username text unique, password text, companyid text, usertype text,
  lastmac text default '', lasttime text default '', lastversion text default '', lasthdd text default '', logout text default '1');
insert into users (userid, username, password, companyid, usertype) values ('101', 'alice', 'wonderland', '5', 'admin');
insert into users (userid, username, password, companyid, usertype) values ('102', 'bob', 'builder42', '5', 'user');
insert into users (userid, username, password, companyid, usertype) values ('201', 'carol', 'northwind', '7', 'user');

-- servers each list page names: heavylifting, service, cn, websocket
create table servers (kind text, host text, rank integer);
insert into servers values ('service', 'app1.vendor.example', 1);
insert into servers values ('heavylifting', 'data1.vendor.example', 1);
insert into servers values ('cn', 'cn1.vendor.example', 1);
insert into servers values ('websocket', 'app1.vendor.example', 1);
