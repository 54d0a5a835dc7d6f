#!/usr/bin/env bash
# Installs (Debian packages) and starts the servers the gateway needs for local runs and tests:
# Redis on 127.0.0.1:6379, RabbitMQ on localhost:5672 (guest/guest) and the stand-in back end
# (stubs/backend/server.py) on 127.0.0.1:9900. Run as root, from any folder; safe to run again.
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")/.."

STUB_PORT=9900
STUB_LOG="${TMPDIR:-/tmp}/calrenor-stub.log"

# wait_for SECONDS WHAT COMMAND...: retry COMMAND once a second until it succeeds or time runs out
wait_for() {
  local secs=$1 what=$2
  shift 2
  for ((i = 0; i < secs; i++)); do
    if "$@" >/dev/null 2>&1; then return 0; fi
    sleep 1
  done
  echo "services: $what did not answer within ${secs}s" >&2
  return 1
}

# 1. install what is missing
missing=()
command -v redis-server >/dev/null 2>&1 || missing+=(redis-server)
command -v rabbitmq-server >/dev/null 2>&1 || missing+=(rabbitmq-server)
if ((${#missing[@]})); then
  echo "services: installing ${missing[*]}"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq >/dev/null
  apt-get install -y -qq --no-install-recommends "${missing[@]}" >/dev/null
fi

# 2. Redis
redis_up() { [ "$(redis-cli -h 127.0.0.1 -p 6379 ping 2>/dev/null)" = PONG ]; }
if redis_up; then
  echo "redis: already running on 127.0.0.1:6379"
else
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save '' --appendonly no >/dev/null
  wait_for 30 redis redis_up
  echo "redis: started on 127.0.0.1:6379"
fi

# 3. RabbitMQ (no systemd here: start the node detached)
rabbit_up() { rabbitmq-diagnostics -q ping || rabbitmqctl -q status; }
if rabbit_up >/dev/null 2>&1; then
  echo "rabbitmq: already running on localhost:5672"
else
  export HOME="${HOME:-/root}"
  mkdir -p /var/lib/rabbitmq /var/log/rabbitmq
  chown -R rabbitmq:rabbitmq /var/lib/rabbitmq /var/log/rabbitmq 2>/dev/null || true
  rabbitmq-server -detached >/dev/null 2>&1
  wait_for 90 rabbitmq rabbit_up
  echo "rabbitmq: started on localhost:5672 (guest/guest)"
fi

# 4. stand-in back end
stub_up() { curl -sf -o /dev/null -X POST "http://127.0.0.1:$STUB_PORT/stub/reset"; }
if stub_up; then
  echo "stub: already running on 127.0.0.1:$STUB_PORT (data reloaded)"
else
  nohup python3 stubs/backend/server.py "$STUB_PORT" >"$STUB_LOG" 2>&1 &
  wait_for 30 "stand-in back end (log: $STUB_LOG)" stub_up
  echo "stub: started on 127.0.0.1:$STUB_PORT (log: $STUB_LOG)"
fi
