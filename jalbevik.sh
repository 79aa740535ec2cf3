#!/usr/bin/env bash
# Runs the programs in target/app, a run folder prepared from files/ and stubs/Debug/, against the
# stand-in server on 127.0.0.1 (started first when it is not running). See README.md.
#   ./jalbevik.sh desktop [user password]     the desktop program, logged in as user
#   ./jalbevik.sh form <formName> <args...>   a form, started as the Excel add-in starts it
#   ./jalbevik.sh rtd                         the RTD process
#   ./jalbevik.sh excel-rtd [rounds]          the RTD process with Excel's calls (stubs/stubs/ExcelRtdHost.java)
#   ./jalbevik.sh stop                        stops the stand-in server
set -e
cd "$(dirname "$0")"
PORT=${STANDIN_PORT:-8095}
APP=target/app
if [ "$1" = stop ]; then kill "$(cat $APP/standin.pid)" && rm $APP/standin.pid; exit; fi
mvn -q -DskipTests compile
CP="$PWD/target/classes:$(cat target/classpath.txt)"
export CLASSPATH="$PWD/target/classes"   # for the stand-in executables of Debug/
mkdir -p $APP/files $APP/Debug
cp -rn files/. $APP/files/
cp -p stubs/Debug/* $APP/Debug/ 2>/dev/null || true
sed "s/{port}/$PORT/g" stubs/data/hosts.template > $APP/files/hosts
if ! curl -s -o /dev/null "http://127.0.0.1:$PORT/"; then
  (cd $APP && exec java -cp "$CP" stubs.StandInServer "$PORT" standin.db ../../stubs/data/seed.sql > standin.log 2>&1) &
  echo $! > $APP/standin.pid
  until curl -s -o /dev/null "http://127.0.0.1:$PORT/"; do sleep 0.5; done
fi
case "$1" in
  desktop)
    if [ -n "$2" ]; then printf '%s' "$2,$3" | base64 -w0 | sed 's/+/%2B/g;s#/#%2F#g;s/=/%3D/g' > $APP/files/userinfo; fi
    cd $APP && exec java -cp "$CP" jalbevik.Jalbevik ;;
  form) shift; cd $APP && exec java -cp "$CP" jalbevik.Jalbevik "$@" ;;
  rtd) cd $APP && exec java -cp "$CP" jalbevik.RTDStart ;;
  excel-rtd) cd $APP && exec java -cp "$CP" stubs.ExcelRtdHost "${@:2}" ;;
esac
